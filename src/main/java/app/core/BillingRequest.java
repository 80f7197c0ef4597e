package app.core;

import android.os.Bundle;
import android.os.RemoteException;

import com.quaratix.vending.billing.BillingService;

import app.core.Billing.ResponseCode;

public abstract class BillingRequest {
   
   /**
    * ID of the request that was sent to Android Market.
    * This is used to match a response from Android Market to this request.
    */
   protected long requestId;

   protected BillingService billingService; 
   
   private final int requestType;

   /**
    * @param billingService the service that started this request.
    * @param requestType the request type.
    */
   public BillingRequest(BillingService billingService, int requestType) {
       this.billingService = billingService;
       this.requestType = requestType;
   }
   
   public int getRequestType() {
       return requestType;
   }

/**
 * Returns true if the request was sent or queued for after binding; false only when binding fails.
 */
public boolean executeOrQueue() {
       
       // check the service
       if (runIfConnected()) {
           return true;
       }
       // try to bind for the next request
       if (billingService.bindMarketService()) {
           // add the request to the pending queue
           Log2.debug("Adding request to pending state.");
           // The queued request is expected to run once the service binds.
           BillingService.addRequest(this);
           return true;
       }
       // bind attempt failed
       return false;
   }
   
   /**
    * Runs the request if we're connected to the Android Market service.
    * This will catch any {@link RemoteException} in case the Android Market
    * crashes.
    * 
    * @return true if Android Market service is connected and this request
    *     was sent to Android Market. False, if there was {@link
    *     RemoteException} when attempting to connect to Android Market.
    */
   public boolean runIfConnected() {
       Log2.debug("begin execution runIfConnected @" + getClass().getSimpleName());
       // only send the request if we're able to get the service
       if (billingService.getMarketService() != null) {
           try {
               this.requestId = executeRequest();
               Log2.debug("request id: " + this.requestId);
               // A negative id means no response will come, so the request is not kept for
               // matching.
               if(this.requestId >=0) {
            	   BillingService.addRequestById(requestId, this);
               
                   Log2.debug("Request Added to sent Request..");
               }
               
           } catch (RemoteException e) {
               onRemoteException(e);
               // onRemoteException drops the market service, so the request is queued for the
               // next connection.
               return false;
           }
           // Returns true even when the id is negative, because the request was still sent.
           return true;
       }
       return false;
   }
   
   /**
    * This is called when we get a {@link RemoteException} when trying to
    * connect to Android Market. It logs the error and drops the market
    * service, as its connection does when it is lost.
    * @param e
    */
   protected void onRemoteException(RemoteException e) {
       Log2.error("remote billing service crashed", e);
       billingService.onServiceDisconnected(null);
   }
   
   protected Bundle sendRequest(Bundle request) throws RemoteException {
       Log2.debug("Request Bundle :" + request);
	   // Needs a connected market service; a null service here throws a NullPointerException.
	   return billingService.getMarketService().sendBillingRequest(request);
   }
   
   /**
    * Run the request and return the request ID used to match the response.
    * @return the request ID associated with the request, or a negative
    *     value if this request will not generate a response.
    * @throws RemoteException if the Android Market could not be reached
    */
   protected abstract long executeRequest() throws RemoteException;

   @SuppressWarnings("all")
public void processResponse(ResponseCode responseCode) {
   
   }

   /**
    * Aiding method that creates a Bundle with the basic input parameters for
    * most of the requests (type of request, API version, and this
    * application's package name).
    * @param method the Google Play Billing API method to execute
    * @return a Bundle with the request fields filled out
    */
   protected Bundle makeRequestBundle(String method) {
       Log2.logCurrentMethod();
       Bundle request = new Bundle();
       request.putString("BILLING_REQUEST", method);
       // Every request built here asks for API version 1.
       request.putInt("API_VERSION", 1);
       request.putString("PACKAGE_NAME", billingService.getPackageName());
       return request;
   }
   
   /**
    * Logs the response from Android Market for debugging purposes.
    * @param method the Google Play Billing API method the response came from
    * @param response the Bundle with the response data 
    */
   protected void logResponse(String method, Bundle response) {
       // getInt returns 0, RESULT_OK, when the key is absent.
       ResponseCode responseCode = ResponseCode.fromIndex(response
               .getInt("RESPONSE_CODE"));
       Log2.debug(method + " received " + responseCode.toString());
   }
}
