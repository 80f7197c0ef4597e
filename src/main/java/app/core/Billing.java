/*
 * Holds the constants for in-app billing through the market billing service: product types,
 * response codes and purchase states as enums, plus the intent action names. Integer codes become
 * enum values by their position, and any out-of-range code gets a fixed fallback. Action names
 * come either from fixed strings or from the app's package name, so only those actions need a
 * Context.
 */
package app.core;

import android.content.Context;

public class Billing {
  public static enum ProductType {
    MANAGED, UNMANAGED, UNKNOWN
  }

  public static enum ResponseCode {
    RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, 
    RESULT_BILLING_UNAVAILABLE, RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR;

    /**
     * Maps a code to the constant at that ordinal. With seven constants, 0 gives RESULT_OK, 6
     * gives RESULT_ERROR, and any negative value or 7 and above also gives RESULT_ERROR.
     */
    public static ResponseCode fromIndex(int index) {
      ResponseCode[] items = ResponseCode.values();
      if ((index < 0) || (index >= items.length)) {
        return RESULT_ERROR;
      }
      return items[index];
    }
  }

  public static enum PurchaseReceipt {
    PURCHASED, CANCELED, REFUNDED, PENDING, AVAILABLE;

    /**
     * Same ordinal lookup over five states; anything outside 0..4 becomes CANCELED, not an error
     * value.
     */
    public static PurchaseReceipt fromIndex(int index) {
      PurchaseReceipt[] items = PurchaseReceipt.values();
      if ((index < 0) || (index >= items.length)) {
        return CANCELED;
      }
      return items[index];
    }
  }

  public static enum ActionNames {
    ACTION_MARKET_BILLING_SERVICE, ACTION_NOTIFY, ACTION_RESPONSE_CODE, ACTION_PURCHASE_STATE_CHANGED, ACTION_CONFIRM_NOTIFICATION, ACTION_GET_PURCHASE_INFORMATION, ACTION_RESTORE_TRANSACTIONS;

    /**
     * The first four actions are fixed strings. The last three depend on the package, so a package
     * "com.example.game" yields "com.example.game.RESTORE_TRANSACTIONS". result keeps
     * "ACTION_ERROR" only if no case matches.
     */
    public static String actionName(ActionNames action, Context context) {
      String result = "ACTION_ERROR";
      switch (action) {
        case ACTION_MARKET_BILLING_SERVICE:
          result = "com.android.vending.billing.MarketBillingService.BIND";
          break;
        case ACTION_NOTIFY:
          result = "com.android.vending.billing.IN_APP_NOTIFY";
          break;
        case ACTION_RESPONSE_CODE:
          result = "com.android.vending.billing.RESPONSE_CODE";
          break;
        case ACTION_PURCHASE_STATE_CHANGED:
          result = "com.android.vending.billing.PURCHASE_STATE_CHANGED";
          break;
        case ACTION_CONFIRM_NOTIFICATION:
          result = prefixedAction(context, "CONFIRM_NOTIFICATION");
          break;
        case ACTION_GET_PURCHASE_INFORMATION:
          result = prefixedAction(context, "GET_PURCHASE_INFORMATION");
          break;
        case ACTION_RESTORE_TRANSACTIONS:
          result = prefixedAction(context, "RESTORE_TRANSACTIONS");
      }
      return result;
    }

    private static String prefixedAction(Context context, String action) {
      return context.getPackageName() + "." + action;
    }
  }

  /**
   * Starts at -1; nothing in this class changes it.
   */
  public static long requestId = -1L;
}
