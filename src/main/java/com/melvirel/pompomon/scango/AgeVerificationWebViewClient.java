/*
 * Drives a WebView through a three-step sign-up sequence, using the service's shared attemptCount
 * as the step counter. Each finished page load is checked against the URL expected for the current
 * step, and any other page sets stopRequested on the service. The third matching page adds the
 * account data to service.accounts and clears creatingAccount.
 */
package com.melvirel.pompomon.scango;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AgeVerificationWebViewClient extends WebViewClient 
{
	final AccountCreationService service;
	final AccountCreationService.AccountData callback;
	/**
	 * Passed to fillFormAndSubmit at step 1; it is separate from the url parameter of
	 * onPageFinished, which is the page that just loaded.
	 */
	final String url;

	AgeVerificationWebViewClient(AccountCreationService service, AccountCreationService.AccountData callback, String url){
		this.service = service;
		this.callback = callback;
		this.url = url;
	}

	@Override
	public final void onPageFinished(WebView view, String url)
	{
		// Steps through the sign-up pages in order
		if (url.equalsIgnoreCase(AccountCreationService.signUpUrl) && service.attemptCount == 0)
		{
			// Writes the stored birthday into the id_dob field and submits the first verify-age
			// form.
			view.loadUrl("javascript: {" +
					"document.getElementById('id_dob').value = '" + callback.birthday + "';" +
					"var frms = document.getElementsByName('verify-age');" +
					"frms[0].submit(); " + "};"
					);
			service.attemptCount++;
		} else if (url.equalsIgnoreCase(AccountCreationService.parentsSignUpUrl) && service.attemptCount == 1) {

			AccountCreationService.fillFormAndSubmit(view, this.url, callback);
			service.attemptCount++;
		}else if (url.equalsIgnoreCase(AccountCreationService.emailUrl) && service.attemptCount == 2){

			service.accounts.add(callback);
			service.attemptCount++;
			service.creatingAccount = false;

		} else {
			service.stopRequested = true;
		}
	}
}
