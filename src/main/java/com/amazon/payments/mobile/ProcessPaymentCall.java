/*
 * Describes one POST to the checkout/startPayment web service: the region selects the endpoint,
 * toJsonBody serializes the merchant's ProcessPaymentRequest, and handleResponse routes the reply.
 * A reply carrying a processPaymentRequestKey becomes a startPayment URL with locale and payment
 * region, which is handed to AmazonWorkflow.a along with the region's workflow token. A JSON error
 * body, a null response or an unexpected failure becomes a PWAException given to request.b().b,
 * and a response without a body passes its error to request.b. The fields are public and are set
 * only in the constructor.
 */
package com.amazon.payments.mobile;

import android.os.Bundle;

import com.amazon.identity.auth.device.workflow.AmazonWorkflow;
import com.amazon.identity.auth.device.workflow.WorkflowConstants$OPTION;
import com.amazon.payments.mobile.api.PWAException;
import com.amazon.payments.mobile.api.PWAUnrecoverableException;
import com.amazon.payments.mobile.api.request.AuthorizeAttributes;
import com.amazon.payments.mobile.api.request.Price;
import com.amazon.payments.mobile.api.request.ProcessPaymentRequest;
import com.amazon.payments.mobile.api.request.ProviderAttributes;
import com.amazon.payments.mobile.api.request.ProviderCredit;
import com.amazon.identity.auth.device.api.authorization.Region;
import com.amazon.payments.mobile.api.request.SellerOrderAttributes;
import app.network.request.HttpRequest.HttpMethod;

import payments.settings.Urls;

import java.net.URL;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web service call subclass to perform payment call.
 *
 */
public class ProcessPaymentCall implements WebServiceCall {
    /**
     * Chooses both the service endpoint and the workflow token, and is combined with currency to
     * fill the paymentRegion parameter.
     */
    public Region region;
    public Currency currency;
    /**
     * Sent unchanged as the locale parameter of the startPayment URL.
     */
    public String locale;
    public ProcessPaymentRequest request;

    /**
     * Constructor for ProcessPaymentCall
     * @param request request that was created from user data that was called by SDK user
     * @param region marketplace region defined in Region class
     * @param currency a valid Java Currency
     * @param locale Locale of the page
     */
    public ProcessPaymentCall(final ProcessPaymentRequest request, final Region region,
                              final Currency currency, final String locale) {
        this.region = region;
        this.currency = currency;
        this.locale = locale;
        this.request = request;
    }

    @Override
    public String getPath() {
        // Same path that handleResponse passes when building the startPayment URL.
        return "checkout/startPayment";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    public String toJsonBody() {
        JSONObject body = new JSONObject();
        try {
            // All request fields are nested under a single processPaymentRequest key, for example
            // {"processPaymentRequest":{"amazonOrderReferenceId":...,"orderTotal":{"amount":"10.00","currencyCode":...}}}.
            JSONObject paymentRequest = new JSONObject();
            paymentRequest.put("amazonOrderReferenceId", request.amazonOrderReferenceId);
            JSONObject orderTotal = new JSONObject();
            // orderTotal, its amount and its currencyCode are required: a null among them throws
            // NullPointerException, which the JSONException handler below does not catch.
            // toPlainString keeps exponent notation out of the amount, so a value of 1E+2 is sent
            // as 100.
            orderTotal.put("amount", request.orderTotal.amount.toPlainString());
            orderTotal.put("currencyCode", request.orderTotal.currencyCode.toString());
            paymentRequest.put("orderTotal", orderTotal);
            paymentRequest.put("signature", request.signature);
            paymentRequest.put("awsAccessKeyId", request.awsAccessKeyId);
            String paymentAction = request.paymentAction;
            // paymentAction is optional, and its key is left out when it is null.
            if (paymentAction != null) {
                paymentRequest.put("paymentAction", paymentAction);
            }
            // Each seller attribute is copied only when non-null, and the object is dropped when
            // none were copied, so the service never receives an empty sellerOrderAttributes.
            SellerOrderAttributes sellerOrderAttributes = request.sellerOrderAttributes;
            if (sellerOrderAttributes != null) {
                JSONObject attributes = new JSONObject();
                if (sellerOrderAttributes.sellerOrderId != null) {
                    attributes.put("sellerOrderId", request.sellerOrderAttributes.sellerOrderId);
                }
                if (sellerOrderAttributes.sellerStoreName != null) {
                    attributes.put("sellerStoreName", request.sellerOrderAttributes.sellerStoreName);
                }
                if (sellerOrderAttributes.customInformation != null) {
                    attributes.put("customInformation", request.sellerOrderAttributes.customInformation);
                }
                if (sellerOrderAttributes.sellerNote != null) {
                    attributes.put("sellerNote", request.sellerOrderAttributes.sellerNote);
                }
                if (attributes.length() != 0) {
                    paymentRequest.put("sellerOrderAttributes", attributes);
                }
            }
            // Follows the same rule as the seller attributes, one level deeper:
            // authorizationAmount keeps whichever of amount and currencyCode are set and
            // disappears when both are null, and authorizeAttributes itself is omitted when it
            // ends up empty.
            AuthorizeAttributes authorizeAttributes = request.authorizeAttributes;
            if (authorizeAttributes != null) {
                JSONObject attributes = new JSONObject();
                String authorizationNote = authorizeAttributes.sellerAuthorizationNote;
                if (authorizationNote != null) {
                    attributes.put("sellerAuthorizationNote", authorizationNote);
                }
                String softDescriptor = authorizeAttributes.sellerSoftDescriptor;
                if (softDescriptor != null) {
                    attributes.put("sellerSoftDescriptor", softDescriptor);
                }
                Price authorizationAmount = authorizeAttributes.authorizationAmount;
                if (authorizationAmount != null) {
                    JSONObject amount = new JSONObject();
                    if (authorizationAmount.amount != null) {
                        amount.put("amount", authorizeAttributes.authorizationAmount.amount.toPlainString());
                    }
                    if (authorizationAmount.currencyCode != null) {
                        amount.put("currencyCode",
                                request.authorizeAttributes.authorizationAmount.currencyCode.toString());
                    }
                    if (amount.length() != 0) {
                        attributes.put("authorizationAmount", amount);
                    }
                }
                if (attributes.length() != 0) {
                    paymentRequest.put("authorizeAttributes", attributes);
                }
            }
            // Unlike the other attribute groups, providerAttributes is sent even when empty, as {}
            // when there are neither credits nor a providerId.
            ProviderAttributes providerAttributes = request.providerAttributes;
            if (providerAttributes != null) {
                JSONObject attributes = new JSONObject();
                List<ProviderCredit> credits = providerAttributes.providerCreditList;
                // A null or empty credit list leaves providerCreditList out. Each credit entry
                // requires a credit with a non-null amount and currencyCode.
                if (credits != null && !credits.isEmpty()) {
                    JSONArray array = new JSONArray();
                    for (ProviderCredit providerCredit : providerAttributes.providerCreditList) {
                        JSONObject creditEntry = new JSONObject();
                        JSONObject creditAmount = new JSONObject();
                        creditEntry.put("providerId", providerCredit.getProviderId());
                        creditAmount.put("amount", providerCredit.credit.amount.toPlainString());
                        creditAmount.put("currencyCode", providerCredit.credit.currencyCode.toString());
                        creditEntry.put("credit", creditAmount);
                        array.put(creditEntry);
                    }
                    attributes.put("providerCreditList", array);
                }
                if (providerAttributes.providerId != null) {
                    attributes.put("providerId", request.providerAttributes.providerId);
                }
                paymentRequest.put("providerAttributes", attributes);
            }
            body.put("processPaymentRequest", paymentRequest);
        } catch (JSONException e) {
            // JSONException is rethrown as the unchecked PWAUnrecoverableException, so callers of
            // toJsonBody face no checked exception.
            throw new PWAUnrecoverableException("SystemError",
                    "Could not translate parameters into correct format", e);
        }
        return body.toString();
    }

    @Override
    public Region getRegion() {
        return this.region;
    }

    /**
     * handleResponse for ProcessPaymentCall. Takes response data from web service call and uses it to split the
     * workflow process into successful or not. If success then forward on to workflow. If it is not then it will
     * call the PWAListener with error.
     * @param response response returned by the web service call
     */
    @Override
    public void handleResponse(final WebServiceResponse response) {
        // A null response is reported as a generic SystemError PWAException, and nothing else
        // runs.
        if (response == null) {
            request.b()
                    .b(new PWAException("SystemError",
                            "There was an unknown internal error"));
            return;
        }
        if (response.body != null) {
            try {
                // key stays empty when the body is not JSON or lacks a processPaymentRequestKey,
                // because getString throws JSONException in both cases; an empty key sends the
                // body to handleError.
                String key = "";
                try {
                    JSONObject obj = new JSONObject(response.body);
                    key = obj.getString("processPaymentRequestKey");
                } catch (JSONException j) {
                    //expected if response.body is not a json
                }
                if (!key.isEmpty()) {
                    // Endpoints.getEndpoint throws PWAUnrecoverableException for a region not
                    // configured at the current stage; the catch below turns that into a
                    // PWAException instead of letting it escape.
                    URL path = Endpoints.getEndpoint(region);
                    HashMap<String, String> par = new HashMap<>();
                    par.put("processPaymentRequestKey", key);
                    par.put("locale", locale);
                    par.put("paymentRegion",
                            Urls.getPaymentRegion(region, currency));
                    // Urls.buildUrl receives the regional base URL, the three parameters and the
                    // same path that getPath returns.
                    String builtUri = Urls.buildUrl(path, par, "checkout/startPayment");
                    String workflowToken = WorkflowTokens.tokens.get(region);
                    Bundle options = new Bundle();
                    // Sets a MINIMUM_TOKEN_LIFETIME of 300 in the options before AmazonWorkflow.a
                    // receives the request, the URL, the token and the options.
                    options.putInt(WorkflowConstants$OPTION.MINIMUM_TOKEN_LIFETIME.val, 300);
                    AmazonWorkflow.a(request, builtUri,
                            workflowToken, options);
                } else {
                    handleError(response.body);
                }
            } catch (PWAUnrecoverableException e) {
                // Catches failures from the endpoint lookup and from handleError, such as a
                // non-JSON error body, and reports each as one SystemError PWAException that keeps
                // the cause.
                request.b()
                        .b(new PWAException(
                                "SystemError",
                                "Unexpected error occurred during process payment.", e));
            }
        } else {
            // With no body, the response's own error object is passed on through request.b as it
            // is.
            request.b(response.error);
        }
    }

    /**
     * Expects a JSON body with non-empty string fields code and message, which become the
     * PWAException's code and message; for {"code":"X","message":"Y"}, a PWAException("X","Y") is
     * reported. A missing, empty or unparseable field throws PWAUnrecoverableException, which
     * handleResponse catches.
     */
    public final void handleError(final String responseBody) {
        try {
            JSONObject obj = new JSONObject(responseBody);
            if ((obj.getString("code").isEmpty())
                    || (obj.getString("message").isEmpty())) {
                throw new PWAUnrecoverableException("SystemError",
                        "Response did not contain expected content");
            }
            request.b().b(
                    new PWAException(obj.getString("code"), obj.getString("message")));
        } catch (JSONException j) {
            throw new PWAUnrecoverableException("SystemError",
                    "Response did not contain expected content");
        }
    }
}
