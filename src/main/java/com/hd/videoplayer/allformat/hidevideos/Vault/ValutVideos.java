/*
 * Lists the videos kept in a hidden folder on external storage and covers the screen with a PIN
 * lock drawn as a system overlay window. onCreate first looks for a saved PIN. With none, it
 * starts the lock-setup screen; otherwise it builds the window parameters and inflates the lock
 * view, then asks for overlay permission if needed before attaching it. In both cases the folder
 * is then scanned, each file's size and duration are read, and the rows go to VaultAdapter. A
 * matching PIN or the right security answer hides the lock view, and onDestroy removes it from the
 * window manager.
 */
package com.hd.videoplayer.allformat.hidevideos.Vault;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hd.videoplayer.allformat.hidevideos.Home;
import com.hd.videoplayer.allformat.hidevideos.Lock.SetLock;
import com.hd.videoplayer.allformat.hidevideos.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ValutVideos extends AppCompatActivity {
    RecyclerView RecyclerVault;
    ArrayList<VaultModel> list = new ArrayList<>();
    /**
     * Tags the overlay permission request so onActivityResult can tell its result from others.
     */
    int REQUEST_CODE = 123;

    //lock
    TextView Forgot;
    LayoutInflater mInflater;
    private WindowManager mWindowManager;
    /**
     * The lock view, added straight to the window manager instead of this activity's layout, so it
     * sits on top of the screen.
     */
    View child;
    /**
     * Set by initState; addLockScreenView adds nothing while it is null.
     */
    private WindowManager.LayoutParams mParams;
    File[] listFile;
    /**
     * Reused for every file, so it holds the formatted size of the file measured last.
     */
    String FileSize;
    //Lock
    EditText etPin;
    Button bt0, bt1, bt2, bt3, bt4, bt5, bt6, bt7, bt8, bt9, btClear, btSave;


    /**
     * Whole megabytes, or whole kilobytes when the file is under one megabyte.
     */
    int file_size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valut_videos);
        getSupportActionBar().setTitle("Private Videos");

        SharedPreferences sharedPreferences = getSharedPreferences("Password", MODE_PRIVATE);

        // No saved PIN means no lock has been set, so the setup screen is started; this activity
        // still goes on to list the vault below, with no overlay.
        if (sharedPreferences.getString("myPassword", null) == null)
            startActivity(new Intent(this, SetLock.class));
        else {
            initState();
            initView();
            attachLockScreenView();
        }

        RecyclerVault = (RecyclerView) findViewById(R.id.RecyclerVault);
        RecyclerVault.setHasFixedSize(true);
        RecyclerVault.setLayoutManager(new LinearLayoutManager(this));
        // When the folder does not exist, the list stays empty and no adapter is set.
        File des = new File(Environment.getExternalStorageDirectory() + "/.PlayerVault");
        if (des.exists()) {

            listFile = des.listFiles();

            for (int i = 0; i < listFile.length; i++) {
                // Integer division truncates. A 1,572,864-byte file gives 1 and shows as 1 MB; a
                // 900,000-byte file gives 0, so the next branch shows it as 878 KB.
                file_size = Integer.parseInt(String.valueOf(listFile[i].length() / 1024 / 1024));
                if (file_size == 0) {
                    file_size = Integer.parseInt(String.valueOf(listFile[i].length() / 1024));
                    FileSize = file_size + " KB";
                } else {
                    FileSize = file_size + " MB";
                }

                String time = null, hms;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                // A file the decoder can't read, or with no duration, shows 00:00:00.
                long duration = 0;
                try {
                    retriever.setDataSource(ValutVideos.this, Uri.fromFile(listFile[i]));
                    time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    duration = Long.parseLong(time);
                } catch (RuntimeException e) {
                }
                try {
                    // Runs whether or not reading succeeded, so the retriever is released for
                    // every file.
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Splits milliseconds into hours, minutes left over after whole hours, and seconds
                // left over after whole minutes. For example, 3,725,000 ms gives 01:02:05, since
                // 62 minutes less 60 is 2 and 3,725 seconds less 3,720 is 5.
                hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(duration),
                        TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)),
                        TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))
                );

                // The display name is the text after the last slash of the absolute path. The full
                // path goes last, for playback and restore.
                VaultModel obj_model = new VaultModel(listFile[i].getAbsolutePath().substring(listFile[i].getAbsolutePath().lastIndexOf("/") + 1),

                        FileSize, hms, listFile[i].getAbsolutePath());

                list.add(obj_model);

            }
            // The adapter keeps this same list object, so rows it removes disappear from this list
            // too.
            RecyclerView.Adapter<VaultAdapter.ViewHolder> adapter = new VaultAdapter(this, list, ValutVideos.this);
            RecyclerVault.setAdapter(adapter);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always finishes this screen and opens the home screen, instead of returning to
        // whatever started it.
        finish();
        startActivity(new Intent(this, Home.class));

    }

    //lock
    private void initState() {
        // Below Android O the overlay uses TYPE_PHONE; from O on it uses TYPE_APPLICATION_OVERLAY.
        // Both branches otherwise share full-screen size, top-left gravity and the same flags,
        // which pass touches outside the view to the windows behind and let it extend past the
        // screen limits.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
            mParams.gravity = Gravity.TOP | Gravity.START;
        } else {
            mParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
            mParams.gravity = Gravity.TOP | Gravity.START;
        }
        // Created once and kept, so onDestroy can remove the view through the same manager.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        }
    }

    private void initView() {
        // The null checks let a repeat call reuse the same inflater and view. The view is inflated
        // with no parent because it goes to the window manager, not into a layout.
        if (mInflater == null) {
            mInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if (child == null) {
            child = mInflater.inflate(R.layout.activity_home__lock, null);
        }
    }

    private void attachLockScreenView() {
        // Overlay permission is granted at runtime only from Android M on, so older versions add
        // the view at once. When the permission is missing, the system settings screen opens and
        // onActivityResult carries on from there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_CODE);
            } else {
                addLockScreenView();
            }
        } else {
            addLockScreenView();
        }

    }

    private void addLockScreenView() {
        // Needs initState and initView to have run first; otherwise the lock view is never added.
        if (mWindowManager != null && child != null && mParams != null) {

            // Focus in touch mode lets the overlay itself receive key events such as Back.
            child.setFocusableInTouchMode(true);
            child.requestFocus();
            child.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back, on release, finishes the activity and hides the view. Returning true
                    // consumes every key, pressed or released, so none is passed on.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                        finish();
                        child.setVisibility(View.GONE);
                    }
                    return true;
                }
            });

            // settingLayout wires the keypad only after the view is attached, and only on this
            // path.
            mWindowManager.addView(child, mParams);
            settingLayout();
        }
    }

    private void settingLayout() {
        // Lookups go through the overlay view, not the activity, because the lock layout is not
        // part of the content view.
        etPin = child.findViewById(R.id.pinHome);
        bt1 = child.findViewById(R.id.btHome1);
        bt2 = child.findViewById(R.id.btHome2);
        bt3 = child.findViewById(R.id.btHome3);
        bt4 = child.findViewById(R.id.btHome4);
        bt5 = child.findViewById(R.id.btHome5);
        bt6 = child.findViewById(R.id.btHome6);
        bt7 = child.findViewById(R.id.btHome7);
        bt8 = child.findViewById(R.id.btHome8);
        bt9 = child.findViewById(R.id.btHome9);
        bt0 = child.findViewById(R.id.btHome0);
        btClear = child.findViewById(R.id.btHomeclear);
        btSave = child.findViewById(R.id.btHomenext);
        Forgot = child.findViewById(R.id.Forgot);
        final LinearLayout popup = child.findViewById(R.id.popup);

        // The forgot flow reads a stored question and answer through TinyDB and compares the
        // answers in lower case, so "Paris" matches "paris".
        Forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.setVisibility(View.VISIBLE);
                TinyDB tinyDb = new TinyDB(ValutVideos.this);
                final String question = tinyDb.getString("question");
                final String answer = tinyDb.getString("Answer").toLowerCase();
                TextView questionView = child.findViewById(R.id.QuestionF);
                questionView.setText(question);
                final EditText answerField = child.findViewById(R.id.AnswerF);
                Button submitButton = child.findViewById(R.id.SubmitF);
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A correct answer hides both the popup and the whole lock. A wrong one
                        // hides only the popup, so the PIN pad stays up.
                        if (TextUtils.equals(answerField.getText().toString().toLowerCase(), answer)) {
                            popup.setVisibility(View.GONE);
                            child.setVisibility(View.GONE);
                        } else {
                            popup.setVisibility(View.GONE);
                            Toast.makeText(ValutVideos.this, "Answer is not Correct", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        // Each digit button appends its digit to the text already in the field. Nothing limits the
        // length; the check happens on save.
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String txt = etPin.getText().toString();
                etPin.setText(txt + "1");
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String txt = etPin.getText().toString();
                etPin.setText(txt + "2");

            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String txt = etPin.getText().toString();
                etPin.setText(txt + "3");

            }
        });
        bt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String txt = etPin.getText().toString();
                etPin.setText(txt + "4");
            }
        });
        bt5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String txt = etPin.getText().toString();
                etPin.setText(txt + "5");

            }
        });
        bt6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String txt = etPin.getText().toString();
                etPin.setText(txt + "6");

            }
        });
        bt7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String txt = etPin.getText().toString();
                etPin.setText(txt + "7");

            }
        });
        bt8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String txt = etPin.getText().toString();
                etPin.setText(txt + "8");

            }
        });
        bt9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String txt = etPin.getText().toString();
                etPin.setText(txt + "9");

            }
        });
        bt0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String txt = etPin.getText().toString();
                etPin.setText(txt + "0");

            }
        });
        btClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the whole entry, not just the last digit.
                etPin.setText("");

            }
        });
        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String txt = etPin.getText().toString().trim();
                // Only an entry of exactly five characters after trimming is compared. For
                // example, "1234" gets the five-digit hint, while "12345" is checked against the
                // saved PIN.
                if (txt.length() == 5) {
                    SharedPreferences sharedPreferences = getSharedPreferences("Password", MODE_PRIVATE);
                    // With no saved PIN, nothing happens and the lock stays up.
                    if (sharedPreferences.getString("myPassword", null) != null) {
                        String key = sharedPreferences.getString("myPassword", null);
                        // A match hides the lock view but leaves it attached to the window; a
                        // mismatch clears the field for a new try.
                        if (TextUtils.equals(txt, key))
                            child.setVisibility(View.GONE);
                        else {
                            Toast.makeText(ValutVideos.this, "Incorrect, Try Again", Toast.LENGTH_SHORT).show();
                            etPin.setText("");
                        }

                    }


                } else
                    Toast.makeText(ValutVideos.this, "Please Enter 5 Digit PIN Code", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * The result is true whenever the global accessibility setting equals 1. In that case the
     * colon-separated list of enabled services is also scanned, and an entry equal to this package
     * name, ignoring case, returns true early. When the setting is missing, the value stays 0 and
     * the result is false.
     */
    public boolean isAccessibilityEnabled() {
        int accessibilityEnabled = 0;
        final String service = getPackageName();
        boolean accessibilityFound = false;
        try {
            accessibilityEnabled = Settings.Secure.getInt(getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            // missing setting is treated as disabled
        }

        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
        if (accessibilityEnabled == 1) {
            accessibilityFound = true;
            String settingValue = Settings.Secure.getString(
                    getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                TextUtils.SimpleStringSplitter splitter = mStringColonSplitter;
                splitter.setString(settingValue);
                while (splitter.hasNext()) {
                    String accessabilityService = splitter.next();
                    if (accessabilityService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }
        return accessibilityFound;
    }
    /**
     * Asks the app-ops service whether this app's uid may read usage stats. Only MODE_ALLOWED
     * counts, so default or ignored modes give false, and so does a failed lookup of the app's own
     * package.
     */
    private boolean isAccessGranted() {
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    applicationInfo.uid, applicationInfo.packageName);

            return (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored; the permission itself is checked again, because only that
        // decides whether the lock can be shown.
        if (requestCode == REQUEST_CODE) {
            // Without the overlay there is no lock, so the vault closes as Back closes it.
            if (Settings.canDrawOverlays(this)) {
                addLockScreenView();
            } else {
                onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The lock is a window of its own: it goes with the screen that added it.
        if (child != null && child.isAttachedToWindow()) {
            mWindowManager.removeView(child);
        }
    }


}
