package com.obvalin.cqbys.interfaces;

public interface OnChangeBottomMenuListener {
	
    /**
     * 切换到指定position的菜单
     *
     * @param position 菜单id，从0开始
     */
    void changeBottomMenu(int position);
}
