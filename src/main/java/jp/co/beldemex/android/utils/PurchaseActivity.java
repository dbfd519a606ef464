/*
 * Runs one Google Play in-app billing request and returns its outcome to the calling activity. The
 * request kind, SKU name and license key come from the launching Intent. onCreate starts the
 * IabHelper setup, and its callback queries inventory into mGotInventoryListener. That listener
 * either reports SKU details, consumes an owned purchase, or launches the purchase flow. The
 * purchase flow's result comes back through onActivityResult to mPurchaseFinishedListener, which
 * hands off to mConsumeFinishedListener. Every ending path goes through finishPurchase, which sets
 * the result Intent, disposes the helper and finishes the activity.
 */
package jp.co.beldemex.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.SkuDetails;

import java.util.ArrayList;


/**
 * 課金に関するActivity
 */
public class PurchaseActivity extends Activity {

	// ログ用タグ
	public static final String TAG = "PurchaseActivity";

	// Google Play 連携用 リクエストコード
	private static final int PF_REQUEST_CODE = 10001;
	
	// 参照キー
	public static final String INTENT_REQUEST_KIND = "INTENT_REQUEST_KIND";
	/**
	 * The caller supplies the request kind, item name and license key. The result Intent carries
	 * back the request kind, item name, error kind and item info.
	 */
	public static final String INTENT_ERROR_KIND = "INTENT_ERROR_KIND";
	public static final String INTENT_ITEM_NAME = "INTENT_ITEM_NAME";
	public static final String INTENT_ITEM_INFO = "INTENT_ITEM_INFO";
	public static final String INTENT_LICENSE_KEY = "INTENT_LICENSE_KEY";
	
	// リクエスト種類
	public static final int REQUEST_KIND_GETINFO = 1;
	/**
	 * Only these three values start a billing flow; any other value ends at once in the default
	 * branch of onCreate.
	 */
	public static final int REQUEST_KIND_PURCHASE = 2;
	public static final int REQUEST_KIND_CONSUME = 3;
	
	// エラー種別
	public static final int ERROR_KIND_NONE = 0x00000000;		// エラーなし
	/**
	 * ERROR_KIND_INIT is the catch-all code: failed setup, failed inventory query, missing SKU
	 * details, SKU mismatch and an unknown request kind all return it.
	 */
	public static final int ERROR_KIND_INIT = 0x00000001;		// 初期化失敗
	public static final int ERROR_KIND_PURCHASE = 0x00000002;	// 購入失敗
	public static final int ERROR_KIND_CONSUME = 0x00000003;	// 消費失敗
	public static final int ERROR_KIND_NO_ITEM = 0x00000004;	// アイテムなし
	
	// Billing compornet
	IabHelper	mHelper;
	
	// 各種リクエスト
	private int mRequestKind;
	// 対象アイテム名称
	private String mItemName;
	// ライセンスキー
	private String mLicenseKey;
	// アイテム情報
	private ItemInfo mItemInfo;	
	
	/**
	 * 初期化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate");
		
		super.onCreate(savedInstanceState);

		// Intent からデータ取得
		Intent intent = this.getIntent();
		// A missing extra gives 0, which matches no request kind and finishes with
		// ERROR_KIND_INIT.
		mRequestKind = intent.getIntExtra(INTENT_REQUEST_KIND, 0);
		mItemName = intent.getStringExtra(INTENT_ITEM_NAME);
		// The license key arrives in ROT13 form and is decoded by decrypt before IabHelper is
		// built, so a missing extra makes decrypt fail on null.
		mLicenseKey = intent.getStringExtra(INTENT_LICENSE_KEY);
		
		// とりあえず初期化失敗で戻るように
		Intent back_intent = new Intent();
		Bundle back_bundle = new Bundle();
		back_bundle.putInt(INTENT_REQUEST_KIND,mRequestKind);
		back_bundle.putString(INTENT_ITEM_NAME, mItemName);
		back_bundle.putInt(INTENT_ERROR_KIND,ERROR_KIND_INIT);
		back_intent.putExtras(back_bundle);
		// The result is set to canceled with an init error before any work starts, so the caller
		// sees a failure if the activity ends before a listener calls finishPurchase.
		setResult(RESULT_CANCELED, back_intent);

		
        // 初期化
		mHelper = new IabHelper(this, decrypt(mLicenseKey));
		// Each case only starts the asynchronous setup; onCreate returns at once, and the activity
		// stays open until a listener calls finishPurchase.
		switch (mRequestKind) {
		// アイテム情報のみ
		case REQUEST_KIND_GETINFO:
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) 
				{
					if (!result.isSuccess()) {
						String message = result.getMessage();
						trackException(message,false);

						// 内部エラー
						finishPurchase(RESULT_CANCELED,ERROR_KIND_INIT);
					} else {
						// 商品情報を含めて問い合わせ
				        ArrayList<String> moreSkus = new ArrayList<String>();
						// The query is limited to this single SKU, and true requests its details
						// so the inventory listener can read price and title.
						moreSkus.add(mItemName);
				        mHelper.queryInventoryAsync(true, moreSkus, mGotInventoryListener);
					}
				}
			});
			break;
		// 商品購入
		case REQUEST_KIND_PURCHASE:
			
			// The purchase and consume cases set up the helper in the same way; the inventory
			// listener tells them apart through mRequestKind.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) 
				{
					if (!result.isSuccess()) {
						String message = result.getMessage();
						trackException(message,false);

						// 内部エラー
						finishPurchase(RESULT_CANCELED,ERROR_KIND_INIT);
					} else {
						// 購入済みのアイテムがあるかチェック
				        mHelper.queryInventoryAsync(mGotInventoryListener);
					}
				}
			});
			break;
		// 購入済みアイテム消費
		case REQUEST_KIND_CONSUME:
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) 
				{
					if (!result.isSuccess()) {
						String message = result.getMessage();
						trackException(message,false);

						// 内部エラー
						finishPurchase(RESULT_CANCELED,ERROR_KIND_INIT);
					} else {
						// 購入済みのアイテムがあるかチェック
				        mHelper.queryInventoryAsync(mGotInventoryListener);
					}
				}
			});
			break;
		// Unknown kinds finish right away, before setup runs; the helper is still disposed in
		// finishPurchase.
		default:
			// 処理無し
			finishPurchase(RESULT_CANCELED,ERROR_KIND_INIT);
			break;
		}
	}

	/**
	 * onActivityResult
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// Pass on the activity result to the helper for handling
		if ( requestCode == PF_REQUEST_CODE ) {
			// The helper routes the Play purchase result to the listener passed to
			// launchPurchaseFlow. A false return means the helper did not claim the result.
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
		            // not handled, so handle it ourselves (here's where you'd
				// perform any handling of activity results not related to in-app
				// billing...
				super.onActivityResult(requestCode, resultCode, data);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
     * 終了
     */
    @Override
    public void onDestroy() {
    	Log.v(TAG, "onDestroy");

		super.onDestroy();
        
		// finishPurchase may already have disposed and nulled the helper; this check skips a
		// second dispose, and exceptions from dispose are ignored.
		if (mHelper != null) {
			try {
				mHelper.dispose();				
			} catch(Exception e){;}
			mHelper = null;
		}
    }
    
	/**
	 * onStart
	 */
    @Override
    public void onStart() {
    	Log.v(TAG, "onStart");
    	super.onStart();
    }

	/**
	 * onRestart
	 */
    @Override
    public void onRestart() {
    	Log.v(TAG, "onRestart");
    	super.onRestart();
    }
    
	/**
	 * onResume
	 */
    @Override
    protected void onResume() {
    	Log.v(TAG, "onResume");
    	super.onResume();
    }
    
	/**
	 * onPause
	 */
    @Override
    protected void onPause() {
    	Log.v(TAG, "onPause");
    	super.onPause();
    }
    
	/**
	 * onStop
	 */
    @Override
    protected void onStop() {
    	Log.v(TAG, "onStop");
		super.onStop();
    }

	/**
	 * onKeyDown
	 * (戻るキーのみ消費し、他のキーは処理しない)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for BACK consumes it, so the default back handling does not run and the
		// user cannot leave mid-flow. Other keys return false without calling super.
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
	
	// Listener that's called when we finish querying the items we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Shared by all three request kinds; mRequestKind, set in onCreate, picks the branch.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
		{
			Log.d(TAG, "QueryInventory finished. result: " + result + ", inventory: " + inventory);
			
			// クエリ成功
			if (result.isSuccess()) {
	            switch (mRequestKind) {
	            // アイテム情報
	            case REQUEST_KIND_GETINFO:
					// 商品情報
	                SkuDetails skudetails = inventory.getSkuDetails(mItemName);
	                // Item info is stored in mItemInfo only here, so it is non-null in the result
	                // only after a successful GETINFO.
	                if (skudetails != null) {
	    	            // アイテム情報を保持
                    	mItemInfo = new ItemInfo();
                    	mItemInfo.mSku = skudetails.getSku();
                    	mItemInfo.mType = skudetails.getType();
                    	mItemInfo.mPrice = skudetails.getPrice();
                    	mItemInfo.mTitle = skudetails.getTitle();
                    	mItemInfo.mDescription = skudetails.getDescription();
	                    finishPurchase(RESULT_OK,ERROR_KIND_NONE);
	                } else {
	                    finishPurchase(RESULT_CANCELED,ERROR_KIND_INIT);
	                }
            		break;
            		
	            // 購入・消費
            	default:
					// アイテムの所有状況を確認
                	Purchase itemPurchase = inventory.getPurchase(mItemName);
	                // For both PURCHASE and CONSUME, an item already owned is consumed rather than
	                // bought again. For example, a PURCHASE request for an owned SKU finishes OK
	                // after consumption, without showing the purchase UI.
	                if (itemPurchase != null) {
	                    // The user has already purchased! Consume it.
						String extra1 = itemPurchase.getSku();
						// The purchase is looked up by mItemName, so its SKU is expected to match;
						// a mismatch ends with ERROR_KIND_INIT.
						if (extra1.equals(mItemName)) {
		                    mHelper.consumeAsync(itemPurchase, mConsumeFinishedListener);
						} else {
		                    finishPurchase(RESULT_CANCELED,ERROR_KIND_INIT);
						}
	                } else if (mRequestKind == REQUEST_KIND_PURCHASE) {
                    	// 購入処理
						String payload = "";
    					// The developer payload is empty. The flow's result returns through
    					// onActivityResult with PF_REQUEST_CODE and reaches
    					// mPurchaseFinishedListener.
    					mHelper.launchPurchaseFlow(PurchaseActivity.this, mItemName, PF_REQUEST_CODE, mPurchaseFinishedListener, payload);
	                } else {
	                    // A CONSUME request for an item that is not owned ends with
	                    // ERROR_KIND_NO_ITEM.
	                    finishPurchase(RESULT_CANCELED,ERROR_KIND_NO_ITEM);
	                }
            		break;
	            }
	        } else {
				// A failed query ends the same way for every request kind.
				String message = result.getMessage();
				trackException(message,false);

				// 内部エラー
				finishPurchase(RESULT_CANCELED,ERROR_KIND_INIT);

        }
    }};

	// Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // 購入成功
            if (result.isSuccess()) {

				// 指定アイテムか確認
				String extra1 = purchase.getSku();
				// Only a matching SKU goes on to consumption; the activity finishes after
				// consumption completes.
				if (extra1.equals(mItemName)) {
                    // 消費処理
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}

            } else {
				// This includes the user cancelling the Play purchase dialog, which returns
				// ERROR_KIND_PURCHASE.
				String message = result.getMessage();
				trackException(message,false);

				finishPurchase(RESULT_CANCELED,ERROR_KIND_PURCHASE);
            }
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // Successful purchases are always consumed before they are reported as OK, so the item
            // can be bought again later.
            if (result.isSuccess()) {
            	// 復帰ステータス
				finishPurchase(RESULT_OK,ERROR_KIND_NONE);
            }
            else {
            	// 内部エラー
				String message = result.getMessage();
				trackException(message,true);

				// 内部エラー
				finishPurchase(RESULT_CANCELED,ERROR_KIND_CONSUME);
            }
        }
    };
	
	/**
	 * 終了処理
	 * @param intResult Activityの結果
	 * @param errorKind エラー種別
	 */
	private void finishPurchase(int intResult, int errorKind) {
        // The request kind and item name are echoed back, so a caller handling several requests
        // can match results.
        Log.d(TAG, "finishPurchase result=" + intResult + " error=" + errorKind);
		
		// 戻り値設定
		Intent back_intent = new Intent();
		Bundle back_bundle = new Bundle();
		back_bundle.putInt(INTENT_REQUEST_KIND,mRequestKind);
		back_bundle.putString(INTENT_ITEM_NAME, mItemName);
		back_bundle.putInt(INTENT_ERROR_KIND,errorKind);
		back_intent.putExtras(back_bundle);
		// mItemInfo is added even when null; only a successful GETINFO fills it.
		back_intent.putExtra(INTENT_ITEM_INFO, mItemInfo);
		setResult(intResult, back_intent);
		
		// 内部後始末
		if (mHelper != null) {
			try {
				// The helper is disposed and nulled here so the later onDestroy finds it null and
				// skips it.
				mHelper.dispose();				
			} catch(Exception e){;}
			mHelper = null;
		}
		
		// 終了
		finish();
	}

	/**
	 * 暗号化ライセンス文字列を復号 (ROT13)
	 * @param src_code 暗号化ライセンス文字列
	 * @return 復号化した文字列
	 */
	private String decrypt(String src_code) {
	    // Applies ROT13: each ASCII letter moves 13 places within its case, and every other
	    // character passes through unchanged. Applying it twice gives back the input.
	    String decrypt_code=new String();
	    
	    for(int i=0;i<src_code.length();i++) {
	        char c=src_code.charAt(i);

			// For example, 'a' becomes 'n' and 'z' becomes 'm'.
			if(c>='a' && c<='m') {
				c=(char)(c+13);
			} else if(c>='n' && c<='z') {
				c=(char)(c-13);
				} else if(c>='A' && c<='M') {
					c=(char)(c+13);
				} else if(c>='A' && c<='Z') {
					c=(char)(c-13);
				}
	       decrypt_code+=c;
	    }
	    
	    return decrypt_code;
	}
	
	/**
	 * エラー報告関数
	 * （現在何もしていない）
	 * @param description エラー内容
	 * @param fatal 致命的であるか
	 */
	private static void trackException(String description, boolean fatal) {
	}
	
}
