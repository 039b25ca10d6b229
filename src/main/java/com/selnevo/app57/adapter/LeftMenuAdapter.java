/*
 * Backs the topic list of a side menu. The list can switch into an edit mode, where a checkbox on
 * each row subscribes to or unsubscribes from a topic, and a sort mode, where drag handles appear.
 * When showSelected is set, the row at selecteItem gets a highlighted background and marker. Each
 * subscription change is written to the manager, shown in a toast, and redrawn. remove and insert
 * support reordering from outside.
 */
package com.selnevo.app57.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.entity.Topic;

import java.util.ArrayList;

public class LeftMenuAdapter extends BaseAdapter {
	
	//if true, the selected item gets a highlighted background
	boolean showSelected;
	Context context;
	LayoutInflater inflater;
	ArrayList<Topic> topics = new ArrayList<Topic>();
	/**
	 * When true, each row shows a checkbox bound to the topic's subscription flag.
	 */
	boolean edit;
	boolean sort;
	/**
	 * Position of the highlighted row. It defaults to 0, so the first row is highlighted until
	 * something else is chosen.
	 */
	int selecteItem;

	public LeftMenuAdapter(Context context,boolean showSelected) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.showSelected = showSelected;
	}

	/**
	 * When false, unchecking a topic also removes it from this list, as a list of subscribed
	 * topics only would need. When true, the row stays. The setter does not redraw.
	 */
	private boolean rss;
	
	public boolean isRss() {
		return rss;
	}

	public void setRss(boolean rss) {
		this.rss = rss;
	}

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
		notifyDataSetChanged();
	}

	public boolean isSort() {
		return sort;
	}

	public void setSort(boolean sort) {
		this.sort = sort;
		notifyDataSetChanged();
	}

	public ArrayList<Topic> getTopics() {
		if(topics==null)
			topics = new ArrayList<Topic>();
		return topics;
	}
	/**
	 * Stores a position, not a topic, so the highlight stays on that position after rows are
	 * inserted or removed.
	 */
	public void setSelectItem(int selectItem){
		this.selecteItem = selectItem;
		notifyDataSetChanged();
	}
	public int getSelecteItem(){
		return selecteItem;
	}
	public void setTopics(ArrayList<Topic> topics) {
		this.topics = topics==null?new ArrayList<Topic>():topics;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Topic getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	class Holder{
		TextView nameView;
		CheckBox showBox;
		ImageView dragHandle;
		RelativeLayout itemBgLayout;
		ImageView leftItemSelected;
		
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Topic topic = topics.get(position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.left_menu_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.showBox = (CheckBox)convertView.findViewById(R.id.show);
			holder.dragHandle = (ImageView)convertView.findViewById(R.id.drag_handle);
			holder.itemBgLayout = (RelativeLayout)convertView.findViewById(R.id.item_bg_layout);
			holder.leftItemSelected = (ImageView)convertView.findViewById(R.id.left_item_selected);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		if(isEdit()){
			// The listener is cleared before setChecked because a recycled row still carries the
			// listener of the topic it showed before. Restoring the state would otherwise fire
			// that listener and change the old topic.
			holder.showBox.setOnCheckedChangeListener(null);
			holder.showBox.setVisibility(View.VISIBLE);
			// The flag is stored as a string. Boolean.valueOf gives true only for "true" (ignoring
			// case), and gives false for null or any other text.
			holder.showBox.setChecked(Boolean.valueOf(topic.getIsRSS()));
			holder.showBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						topic.setIsRSS("true");
						SelriTraApplication.application.manager.updateTopic(topic.getTitle(), topic.getIsRSS(),topic.getTypeid());
						Toast.makeText(context, context.getString(R.string.rss_choose).replace("$var", topic.getTitle()), Toast.LENGTH_SHORT).show();
					}else{
						topic.setIsRSS("false");
						// Removing the topic while its checkbox event is being handled is followed
						// by the notifyDataSetChanged call below, which rebuilds the rows.
						if(!isRss())
							topics.remove(topic);
						SelriTraApplication.application.manager.updateTopic(topic.getTitle(), topic.getIsRSS(),topic.getTypeid());
						Toast.makeText(context, context.getString(R.string.rss_cancle).replace("$var", topic.getTitle()), Toast.LENGTH_SHORT).show();
					}
					notifyDataSetChanged();
				}
			});
		}else{
			// Clearing the listener here means hidden checkboxes cannot change a topic when the
			// row is reused.
			holder.showBox.setOnCheckedChangeListener(null);
			holder.showBox.setVisibility(View.GONE);
		}
		if(isSort()){
			holder.dragHandle.setVisibility(View.VISIBLE);
		}else{
			holder.dragHandle.setVisibility(View.GONE);
		}
		
		holder.nameView.setText(topic.getTitle());
		
		if(selecteItem == position && showSelected){
			holder.itemBgLayout.setBackgroundResource(R.color.left_selected);
			holder.leftItemSelected.setVisibility(View.VISIBLE);
		}else{
			holder.leftItemSelected.setVisibility(View.GONE);
			holder.itemBgLayout.setBackgroundResource(android.R.color.transparent);
		}
		
		return convertView;
	}
	public void remove(Topic topic) {
		topics.remove(topic);
		notifyDataSetChanged();
	}
	/**
	 * The index must lie between 0 and the current size, or ArrayList.add throws.
	 */
	public void insert(Topic topic, int index) {
		topics.add(index, topic);
		System.out.println(topics);
		notifyDataSetChanged();
	}

}
