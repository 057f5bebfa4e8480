// Stand-in for FirebaseUI's sign-in screen (see AuthUI): an email field and a button. The email
// is signed in without a password and the activity ends RESULT_OK with an IdpResponse's data.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.firebase.auth.FirebaseAuth;

public class SignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText email = new EditText(this);
        email.setHint("Email");
        Button button = new Button(this);
        button.setText("Sign in");
        button.setOnClickListener(view -> {
            String address = email.getText().toString().trim();
            if (TextUtils.isEmpty(address)) return;
            FirebaseAuth.getInstance().signIn(address);
            setResult(RESULT_OK, new Intent().putExtra(IdpResponse.EXTRA_EMAIL, address));
            finish();
        });
        layout.addView(email);
        layout.addView(button);
        setContentView(layout);
    }
}
