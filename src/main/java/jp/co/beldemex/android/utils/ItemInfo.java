/*
 * Serializable record of six public String fields describing an item (title, SKU, description,
 * type, price and item type), with no behaviour.
 */
package jp.co.beldemex.android.utils;

import java.io.Serializable;

/*
 * アイテム情報
 */
public class ItemInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** 商品タイトル */
    public String mTitle;
    /** SKU */
    public String mSku;
    /** 説明 */
    public String mDescription;
    /** 購入タイプ */
    public String mType;
    /** アイテム価格 */
    public String mPrice;
    /** Googleアイテムタイプ */
    public String mItemType;
}
