/*
 * Offers a single in-app product through the Play Billing library and, once it is bought, sets
 * remove_ads_flag in the user settings. Creating the dialog starts a billing connection. A
 * successful setup queries details for the "ads5" SKU, which fill the name and price views and let
 * Buy proceed. The billing flow's result returns to onPurchasesUpdated, which routes each purchase
 * to handlePurchase. That method updates the settings row, reloads settings and notifies the
 * activity and the settings fragment.
 */
package com.net.my.calendar.ovulation.dialog;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.activities.MainActivity;
import com.net.my.calendar.ovulation.db.TrackingPeriodContract;
import com.net.my.calendar.ovulation.fragments.SettingFragment;
import com.net.my.calendar.ovulation.util.SettingUtils;

import java.util.ArrayList;
import java.util.List;

public class PurchaseDialog extends DialogFragment implements PurchasesUpdatedListener {

  @Bind(R.id.tv_product_name)
  TextView mtvProductName;

  @Bind(R.id.tv_product_price)
  TextView mtvProductPrice;

  /**
   * Set by the caller. When non-null, checkHiddenAds is called on it after an "ads5" purchase is
   * handled.
   */
  public SettingFragment settingFragment;

  private BillingClient mBillingClient;

  /**
   * Must be set before a purchase result arrives, since handlePurchase takes its application
   * context without a null check.
   */
  public MainActivity mainActivity;

  /**
   * Stays null until the SKU query succeeds, and until then Buy only closes the dialog.
   */
  private SkuDetails mRemoveAdsProduct;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_purchase, null);
    ButterKnife.bind(this, view);
    AlertDialog.Builder builder = new AlertDialog.Builder(
      getActivity()).setPositiveButton(getActivity().getResources().getString(R.string.buy),
      new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
          if (mRemoveAdsProduct != null) {
            purchase();
          }
          dialog.dismiss();
        }
      }
    ).setNegativeButton(getActivity().getResources().getString(R.string.cancel),
      new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
          dialog.dismiss();
        }
      }
    );
    builder.setView(view);

    Dialog dialog = builder.create();

    // The connection starts after ButterKnife.bind has run, so the asynchronous SKU response can
    // write into the bound views.
    initBillingClient();
    return dialog;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    ButterKnife.unbind(this);
  }

  private void initBillingClient() {
    // Registers this dialog as the PurchasesUpdatedListener, so results from launchBillingFlow
    // arrive in onPurchasesUpdated.
    mBillingClient = new BillingClient.Builder(getActivity()).setListener(this).build();
    mBillingClient.startConnection(new BillingClientStateListener() {
      @Override
      public void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponse) {
        if (billingResponse == BillingClient.BillingResponse.OK) {
          querySKU();
        }
      }

      @Override
      public void onBillingServiceDisconnected() {

      }
    });
  }

  private void querySKU() {
    List<String> skuList = new ArrayList<>();
    skuList.add("ads5");
    mBillingClient.querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuList,
      new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(SkuDetails.SkuDetailsResult result) {
          if (result.getResponseCode() == BillingClient.BillingResponse.OK) {
            if (result.getSkuDetailsList() != null) {
              // Only a detail whose SKU is exactly "ads5" is kept, and if several match, the last
              // one wins.
              for (SkuDetails skuDetails : result.getSkuDetailsList()) {
                if ("ads5".equals(skuDetails.getSku())) {
                  mRemoveAdsProduct = skuDetails;
                  mtvProductName.setText(mRemoveAdsProduct.getDescription());
                  mtvProductPrice.setText(mRemoveAdsProduct.getPrice());
                }
              }
            }
          }
        }
      }
    );
  }

  private void purchase() {
    String sku = mRemoveAdsProduct.getSku();
    BillingFlowParams.Builder builder = new BillingFlowParams.Builder()
      .setSku(sku)
      .setType(BillingClient.SkuType.INAPP);
    // Opens the store's purchase screen. The outcome is delivered asynchronously to
    // onPurchasesUpdated rather than returned here.
    mBillingClient.launchBillingFlow(getActivity(), builder.build());
  }

  private void consume(){
    // queryPurchases reads the client's cached in-app purchases synchronously. consumeAsync
    // releases the item so it can be bought again, and its result code is only logged.
    List<Purchase> purchases = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
    // Only the first purchase is consumed
    for(Purchase purchase: purchases){
      mBillingClient.consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(String purchaseToken, int resultCode) {
          Log.d(getClass().getSimpleName(), "jdoe consumeCode: " + resultCode);
        }
      });
      break;
    }
  }

  @Override
  public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
    // OK with a non-null list handles every purchase. ITEM_ALREADY_OWNED does the same after a
    // toast for "ads5", so an owner buying again still reaches turnOffAds. All other response
    // codes are ignored.
    if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
      for (Purchase purchase : purchases) {
        handlePurchase(purchase);
      }
    } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
      // Nothing to do when the user cancels the purchase flow.
    } else if(responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED && purchases != null){
      for (Purchase purchase : purchases) {
        handlePurchaseForAlreadyItem(purchase);
      }
    }
  }

  private void handlePurchaseForAlreadyItem(Purchase purchase){
    if("ads5".equals(purchase.getSku())){
      Toast.makeText(getActivity(), R.string.purchase_already_item, Toast.LENGTH_SHORT).show();
    }
    handlePurchase(purchase);
  }

  private void handlePurchase(Purchase purchase) {
    final Context context = mainActivity.getApplicationContext();
    if ("ads5".equals(purchase.getSku())) {
      try {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // Writes remove_ads_flag = 1 to the user-setting row whose _id comes from the cached user
        // setting. If the update throws, the purchase is consumed and the steps below still run.
        values.put("remove_ads_flag", 1);
        String where = "_id = ?";
        String[] whereArgs = {String.valueOf(SettingUtils.getUserSetting(context).setting_id)};
        contentResolver.update(TrackingPeriodContract.UserSetting.USER_SETTING_URI, values, where, whereArgs);
      } catch(Exception ex){
        ex.printStackTrace();
        consume();
      }
      // Reloads settings from the database so the new flag is in memory before the activity and
      // settings fragment react to it.
      SettingUtils.loadSettingFromDb(context);

      if (mainActivity != null) {
        mainActivity.turnOffAds();
      }

      if (settingFragment != null) {
        settingFragment.checkHiddenAds();
      }

    }
  }
}
