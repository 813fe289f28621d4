/*
 * First step of PIN setup, in which a 5-character PIN is entered on a keypad and stored for the
 * next screen to confirm. The digit buttons append to etPin and Clear empties it. Next checks the
 * length, writes the PIN under key "SetLock" in the "SetLock" preferences, closes this screen and
 * opens SaveLock. SaveLock reads that same key to check that the PIN typed there matches.
 */
package com.hd.videoplayer.allformat.hidevideos.Lock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.hd.videoplayer.allformat.hidevideos.R;

public class SetLock extends Activity {
    /**
     * bt0 to bt9 add digits to etPin, btClear resets it, and btNext validates and saves.
     */
    Button bt0, bt1, bt2, bt3, bt4, bt5, bt6, bt7, bt8, bt9, btClear, btNext;
    EditText etPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_lock);
        etPin = (EditText) findViewById(R.id.pinSet);
        bt1 = (Button) findViewById(R.id.btset1);
        bt2 = (Button) findViewById(R.id.btset2);
        bt3 = (Button) findViewById(R.id.btset3);
        bt4 = (Button) findViewById(R.id.btset4);
        bt5 = (Button) findViewById(R.id.btset5);
        bt6 = (Button) findViewById(R.id.btset6);
        bt7 = (Button) findViewById(R.id.btset7);
        bt8 = (Button) findViewById(R.id.btset8);
        bt9 = (Button) findViewById(R.id.btset9);
        bt0 = (Button) findViewById(R.id.btset0);
        btClear = (Button) findViewById(R.id.btsetclear);
        btNext = (Button) findViewById(R.id.btsetnext);
        // Each digit button appends its digit to the existing text. For example, "4" followed by a
        // tap on 7 becomes "47". Nothing limits the length until Next is pressed.
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pCode = etPin.getText().toString();
                etPin.setText(pCode + "1");
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pCode = etPin.getText().toString();
                etPin.setText(pCode + "2");
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pCode = etPin.getText().toString();
                etPin.setText(pCode + "3");
            }
        });
        bt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pCode = etPin.getText().toString();
                etPin.setText(pCode + "4");
            }
        });
        bt5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pCode = etPin.getText().toString();
                etPin.setText(pCode + "5");
            }
        });
        bt6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pCode = etPin.getText().toString();
                etPin.setText(pCode + "6");
            }
        });
        bt7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pCode = etPin.getText().toString();
                etPin.setText(pCode + "7");
            }
        });
        bt8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pCode = etPin.getText().toString();
                etPin.setText(pCode + "8");
            }
        });
        bt9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pCode = etPin.getText().toString();
                etPin.setText(pCode + "9");
            }
        });
        bt0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pCode = etPin.getText().toString();
                etPin.setText(pCode + "0");
            }
        });
        btClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the whole entry; there is no single-digit delete.
                etPin.setText("");
            }
        });
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leading and trailing whitespace is trimmed before the length is measured.
                String myPin = etPin.getText().toString().trim();
                // Exactly 5 characters are required. Shorter or longer input leaves the screen
                // open with a toast.
                if (myPin.length() == 5) {
                    //save set lock pin
                    SharedPreferences sharedPassword = getSharedPreferences("SetLock", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPassword.edit();
                    // Saving again overwrites any PIN stored earlier under the same key.
                    editor.putString("SetLock", myPin);
                    // commit is synchronous, so the PIN is stored before SaveLock starts and reads
                    // it.
                    editor.commit();
                    // Finishing before starting SaveLock takes this screen off the back stack, so
                    // Back from SaveLock does not return here.
                    finish();
                    //move to save lock activity
                    Intent saveLock = new Intent(SetLock.this, SaveLock.class);
                    startActivity(saveLock);
                } else {
                    Toast.makeText(SetLock.this, "Please Enter 5 Digit PIN Code", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
