/*
 * Holds one launch image record, mapped to the imageinfo table by afinal annotations with id as
 * the key. SplashAdapter decodes the file at fileImage for each page.
 */
package com.obvalin.cqbys.model;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name="imageinfo")
public class ImageInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	@Id(column="id")
	private String id;
	private String image;
	/**
	 * The expiry is kept as an unparsed string.
	 */
	private String expiretime;
	private String isDownLoad;//是否已经下载过
	private String fileImage;//下载好的图片路径
	
	public String getFileImage() {
		return fileImage;
	}
	public void setFileImage(String fileImage) {
		this.fileImage = fileImage;
	}
	public String getIsDownLoad() {
		return isDownLoad;
	}
	/**
	 * The download state is a string flag, not a boolean.
	 */
	public void setIsDownLoad(String isDownLoad) {
		this.isDownLoad = isDownLoad;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getExpiretime() {
		return expiretime;
	}
	public void setExpiretime(String expiretime) {
		this.expiretime = expiretime;
	}
	
	
}
