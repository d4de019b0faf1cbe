/*
 * Sends purchase and named events through FacebookHelper, using a Context and account store filled
 * in by the application component. The no-argument constructor injects first and then takes the
 * current account's email; the other constructor sets the email before injecting. logPurchase
 * turns a micro-unit price string into an amount and tags the event with product details, while
 * logEvent attaches only the email.
 */
package uk.co.valroro.application;

import android.content.Context;
import android.os.Bundle;

import app.account.AccountApi;
import app.mediapicker.FacebookHelper;
import app.logging.Logger2;

import java.math.BigDecimal;
import java.util.Currency;

import javax.inject.Inject;

import uk.co.valroro.disciple.core.kernel.model.entity.Account;
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabProduct;

public class FacebookEventLogger {
	public enum ProductType {
		PRODUCT,

		SUBSCRIPTION
	}

	@Inject
	public Context context;
	@Inject
	public AccountApi accountStore;

	public String email;


	public FacebookEventLogger() {
		DiscipleApplication.Companion.getInstance().getComponent().inject(this);
		// accountStore is set only by inject, so this lookup must follow it; with no current
		// account the email stays null.
		Account account = accountStore.getCurrentAccount();
		if (account != null) {
			email = account.getEmail();
		}
	}


	public FacebookEventLogger(String email) {
		this.email = email;
		DiscipleApplication.Companion.getInstance().getComponent().inject(this);
	}


	public void logIabPurchase(IabProduct product) {
		logPurchase(product.getPriceValue(), product.getPriceCurrencyCode(), product.getTitle(), product.getProductId(), ProductType.SUBSCRIPTION);
	}


	public void logPurchase(String microPrice, String currencyCode, String productName, String productId, ProductType type) {
		// Nothing is sent when either the price or the currency code is null.
		if (microPrice != null && currencyCode != null) {
			BigDecimal price = new BigDecimal("0");
			Currency currency = Currency.getInstance("USD");
			try {
				// Micro units are divided by one million, so "4990000" gives 4.99. A non-numeric
				// price throws before the currency line runs, so the event goes out as 0 USD.
				price = new BigDecimal(Double.valueOf(microPrice) / 1000000);
				currency = Currency.getInstance(currencyCode);
			} catch (NumberFormatException e) {
				Logger2.INSTANCE.error("FacebookEvents", "Cant convert: " + microPrice + " to Double.", null);
			}
			Bundle bundle = new Bundle();
			Logger2.INSTANCE.error("FacebookEvents", "Sending FB purchase event", null);
			bundle.putString("product_type", type.toString());
			bundle.putString("product_name", productName);
			bundle.putString("product_id", productId);
			FacebookHelper.logPurchase(context, price, currency, bundle);
			FacebookHelper.activateApp(context);
		}
	}


	public void flush() {
		FacebookHelper.activateApp(context);
	}


	public void logEvent(String eventName) {
		Bundle bundle = new Bundle();
		bundle.putString("email", email);
		FacebookHelper.logEvent(context, eventName, bundle);
	}
}
