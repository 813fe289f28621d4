/*
 * Confirms a PIN on an on-screen keypad and, when it matches, saves it together with a security
 * question and answer. A PIN of exactly 5 characters is compared with the value SetLock stored
 * under "SetLock" in the "SetLock" preferences file, so SetLock must have saved it first. On a
 * match, a dialog offers a spinner of questions and an answer field. Submitting a non-empty answer
 * writes the PIN to the "Password" preferences under "myPassword", stores the question and answer
 * through TinyDB, and closes the screen. The field Question carries the spinner's choice from its
 * listener to the submit handler.
 */
package com.hd.videoplayer.allformat.hidevideos.Lock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.hd.videoplayer.allformat.hidevideos.R;
import com.hd.videoplayer.allformat.hidevideos.Vault.TinyDB;

public class SaveLock extends Activity {
    /**
     * bt0 to bt9 each append their digit to etPin, btClear empties it, and btSave runs the length
     * check and the comparison.
     */
    Button bt0, bt1, bt2, bt3, bt4, bt5, bt6, bt7, bt8, bt9, btClear, btSave;
    /**
     * Holds the text of the spinner item selected most recently in the question dialog, and is
     * read when the answer is submitted.
     */
    String Question;
    /**
     * The typed PIN, built one digit per tap because the keypad buttons only append to the
     * existing text.
     */
    EditText etPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_save_lock);
        etPin = (EditText) findViewById(R.id.pinSave);
        bt1 = (Button) findViewById(R.id.btsave1);
        bt2 = (Button) findViewById(R.id.btsave2);
        bt3 = (Button) findViewById(R.id.btsave3);
        bt4 = (Button) findViewById(R.id.btsave4);
        bt5 = (Button) findViewById(R.id.btsave5);
        bt6 = (Button) findViewById(R.id.btsave6);
        bt7 = (Button) findViewById(R.id.btsave7);
        bt8 = (Button) findViewById(R.id.btsave8);
        bt9 = (Button) findViewById(R.id.btsave9);
        bt0 = (Button) findViewById(R.id.btsave0);
        btClear = (Button) findViewById(R.id.btsaveclear);
        btSave = (Button) findViewById(R.id.btsavenext);
        // Each digit listener reads the current text and writes it back with one digit added. For
        // example, "12" followed by a tap on 3 gives "123". Length is not capped here; the
        // 5-character rule is only checked when saving.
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
        // Empties the field so entry can start again from the first digit.
        btClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etPin.setText("");
            }
        });
        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed before the length check and declared final because the dialog's submit
                // listener captures it later as the PIN to store.
                final String myPin = etPin.getText().toString().trim();
                // Only a length of exactly 5 continues, so "1234" and "123456" both get the toast.
                if (myPin.length() == 5) {
                    //verify Set lock Pin with save lock pin
                    final SharedPreferences mySaved = getSharedPreferences("SetLock", MODE_PRIVATE);
                    // If SetLock never stored a PIN, getString returns the null default and the
                    // tap does nothing, showing no message.
                    if (mySaved.getString("SetLock", null) != null) {
                        String Pass = mySaved.getString("SetLock", null);
                        // TextUtils.equals compares contents and accepts null on either side. For
                        // example, "12345" typed against a stored "12345" opens the dialog, while
                        // anything else shows "Incorrect".
                        if (TextUtils.equals(myPin, Pass)) {
                            final AlertDialog alertDialog = new AlertDialog.Builder(SaveLock.this).create();
                            LayoutInflater inflater = LayoutInflater.from(SaveLock.this);
                            // Inflated without a parent because the AlertDialog becomes the view's
                            // container through setView.
                            View subView = inflater.inflate(R.layout.question_popup, null);
                            alertDialog.setView(subView);
                            Spinner questionSpinner = (Spinner) subView.findViewById(R.id.Question);
                            questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // Overwritten on every selection, so the question saved is
                                    // whichever item was chosen last before submit.
                                    Question = parent.getSelectedItem().toString();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });
                            final EditText Answer = (EditText) subView.findViewById(R.id.Answer);
                            Button Save = (Button) subView.findViewById(R.id.submit);
                            Save.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String Ans = Answer.getText().toString();
                                    // Only an exactly empty answer is refused. The text is not
                                    // trimmed, so a single space counts as an answer.
                                    if (TextUtils.equals(Ans, "")) {
                                        Toast.makeText(SaveLock.this, "Please Type Answer", Toast.LENGTH_SHORT).show();
                                    } else {
                                        //store pin and answer
                                        SharedPreferences sharedPassword = getSharedPreferences("Password", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPassword.edit();
                                        // The PIN confirmed above is stored under a different file
                                        // and key from the one SetLock used.
                                        editor.putString("myPassword", myPin);
                                        // commit writes synchronously, so the value is on disk
                                        // before the activity finishes.
                                        editor.commit();
                                        TinyDB tinydb = new TinyDB(SaveLock.this);
                                        tinydb.putString("question", Question);
                                        tinydb.putString("Answer", Ans);
                                        // Ends the activity once everything is saved, and the
                                        // dialog shown on it is dismissed right after.
                                        finish();
                                        alertDialog.dismiss();
                                    }
                                }
                            });
                            // Shown only after both listeners are attached, so the first selection
                            // and any submit are handled.
                            alertDialog.show();
                        } else {
                            Toast.makeText(SaveLock.this, "Incorrect, Try Again", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(SaveLock.this, "Please Enter 5 Digit PIN Code", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
