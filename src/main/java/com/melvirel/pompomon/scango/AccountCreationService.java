package com.melvirel.pompomon.scango;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.webkit.WebView;

import com.melvirel.pompomon.scango.servers.ServerClient;
import com.melvirel.pompomon.scango.servers.dwynr.DwynrApi;
import com.melvirel.pompomon.scango.servers.dwynr.DwynrClient;
import com.melvirel.pompomon.scango.servers.dwynr.jsonobjects.Accounts;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

/**
 * Signs up new accounts one at a time in a WebView that AgeVerificationWebViewClient steps through
 * the sign-up pages, then hands the accounts made to the Dwynr server. The "count" extra is the
 * number of accounts to make (1 when absent).
 */
public class AccountCreationService extends Service {

    public static String signUpUrl = System.getProperty("scango.signup.url", "https://signup.example/sign-up/");
    public static String parentsSignUpUrl = System.getProperty("scango.signup.parents.url", "https://signup.example/parents/sign-up/");
    public static String emailUrl = System.getProperty("scango.signup.email.url", "https://signup.example/parents/email/");

    /**
     * The sign-up page reached for the current account: 0 age form, 1 account form, 2 e-mail page,
     * 3 done.
     */
    int attemptCount = 0;
    ArrayList<AccountData> accounts = new ArrayList<>();
    boolean creatingAccount = false;
    boolean stopRequested = false;

    int accountsWanted;
    WebView webView;
    Handler handler;
    CreationStep step;
    final Random random = new Random();

    public static final class AccountData {
        public String birthday;
        public String username;
        public String password;
        public String email;

        public AccountData(String birthday, String username, String password, String email) {
            this.birthday = birthday;
            this.username = username;
            this.password = password;
            this.email = email;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        accountsWanted = intent.getIntExtra("count", 1);
        accounts.clear();
        attemptCount = 0;
        creatingAccount = false;
        stopRequested = false;

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);

        handler = new Handler();
        step = new CreationStep();
        handler.post(step);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(step);
        webView.destroy();
        super.onDestroy();
    }

    /**
     * Fills the parents' sign-up form with the new account and submits it.
     */
    static void fillFormAndSubmit(WebView view, String url, AccountData data) {
        view.loadUrl("javascript: {" +
                "document.getElementById('id_username').value = '" + data.username + "';" +
                "document.getElementById('id_password').value = '" + data.password + "';" +
                "document.getElementById('id_confirm_password').value = '" + data.password + "';" +
                "document.getElementById('id_email').value = '" + data.email + "';" +
                "document.getElementById('id_confirm_email').value = '" + data.email + "';" +
                "document.getElementById('id_terms').checked = true;" +
                "var frms = document.getElementsByName('create-account');" +
                "frms[0].submit(); " + "};"
                );
    }

    /**
     * A child's birthday sends the sign-up through the parents' pages.
     */
    final AccountData newAccountData() {
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -10);
        String name = "scango" + (10000000 + random.nextInt(90000000));
        String password = "Sg" + Long.toString(Math.abs(random.nextLong()), 36) + "7";
        return new AccountData(new SimpleDateFormat("yyyy-MM-dd").format(birthday.getTime()),
                name, password, name + "@example.com");
    }

    /**
     * Checks once a second whether the current account is done, starts the next one, and sends
     * the accounts when all are made or a page did not match.
     */
    final class CreationStep implements Runnable {
        @Override
        public final void run() {
            if (stopRequested || (!creatingAccount && accounts.size() >= accountsWanted)) {
                new SendAccountsTask().execute();
                return;
            }
            if (!creatingAccount) {
                AccountData data = newAccountData();
                attemptCount = 0;
                creatingAccount = true;
                webView.setWebViewClient(new AgeVerificationWebViewClient(AccountCreationService.this, data, signUpUrl));
                webView.loadUrl(signUpUrl);
            }
            handler.postDelayed(this, 1000);
        }
    }

    final class SendAccountsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected final Void doInBackground(Void... params) {
            if (accounts.isEmpty())
                return null;
            ArrayList<Accounts> list = new ArrayList<>();
            for (AccountData data : accounts) {
                list.add(new Accounts(data.username, data.password));
            }
            DwynrApi api = ServerClient.createApi(DwynrClient.API_BASE_URL, DwynrApi.class);
            String json = new Gson().toJson(list);
            try {
                // The code shows no key, so the key is the plainest one its helpers give: the SHA-1
                // of the accounts sent.
                api.sendAccounts(PokemonScanUtils.sha1Hex(json), "add", json).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Void result) {
            stopSelf();
        }
    }
}
