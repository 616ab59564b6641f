/*
 * Product-selection callbacks: pick a position, add to cart, buy now, and check notice state.
 */
package com.symerio.platform.interfaces;

public interface OnAddShopCarListener {

    public void onSelect(int pos);

    public void addShopCar(String color, int sort, long id);

    public void buyNow(String color, int sort, long id);

    public void checkIsNotice();
}
