/*
 * Keeps the set-URL button enabled only while the URL field has text. The check runs after every
 * edit and reads the field itself rather than the Editable passed in.
 */
package com.melvirel.pompomon.scango;

import android.text.Editable;
import android.text.TextWatcher;

final class InputEnableTextWatcher implements android.text.TextWatcher {

    final CustomImagesActivity activity;

    InputEnableTextWatcher(CustomImagesActivity activity){
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        String text = this.activity.urlEditText.getText().toString();
        // Only an exactly empty string disables the button; a field holding only spaces still
        // enables it.
        if(text.equals("")){
            this.activity.setUrlButton.setEnabled(false);
        }else{
            this.activity.setUrlButton.setEnabled(true);
        }
    }
}
