package com.obvalin.cqbys.interfaces;

public interface OnUploadWayListener {

	/** 
	 * 选择上传图片的方式
	 * @param position
	 * @return void
	 */ 
	public void chooseImageWay(int position);
}
