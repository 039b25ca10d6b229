/*
 * Serializable pair of a class string and a text string for one content block parsed from a p
 * element by MNewContent, with getters and setters that turn null into "".
 */
package com.selnevo.app57.entity;

import java.io.Serializable;

public class MNewContentItem implements Serializable{
	private static final long serialVersionUID = -5285131582550888787L;
	private String classe;
	private String content;
	public String getClasse() {
		if(classe == null) classe = "";
		return classe;
	}
	public void setClasse(String classe) {
		if(classe == null) classe = "";
		this.classe = classe;
	}
	public String getContent() {
		if(content == null) content = "";
		return content;
	}
	public void setContent(String content) {
		if(content == null) content = "";
		this.content = content;
	}
	
}
