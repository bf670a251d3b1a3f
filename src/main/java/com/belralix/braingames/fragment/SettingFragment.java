/*
 * Lets the user switch sound, notifications and vibration on or off, stores each as the string "1"
 * or "0" through SharePrefer, and resets the database after a confirmation dialog. Each setting
 * has a switch and a surrounding row. Tapping the row flips the switch, and toggling the switch
 * directly also saves, and both paths go through the setEnable methods. restoreSetting runs last
 * in onCreateView, after every listener is attached, and loads the saved values into the switches.
 * The back image hands control to the hosting activity's back handling.
 */
package com.belralix.braingames.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.belralix.braingames.R;
import com.belralix.braingames.database.DataBaseHelper;
import com.belralix.braingames.util.SharePrefer;

import java.io.IOException;

public class SettingFragment extends Fragment {
    /**
     * Created in onCreateView from the activity and used by the setEnable methods and
     * restoreSetting, so none of them may run before onCreateView.
     */
    SharePrefer sharePrefer;

    Switch cbSound;
    Switch cbNoti;
    Switch cbVibrate;
    ImageView imBack;
    View rootView;

    RelativeLayout btSound;
    RelativeLayout btNoti;
    RelativeLayout btVibrate;

    private Button btReset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);

        // getActivity() is non-null here because onCreateView only runs while the fragment is
        // attached.
        sharePrefer = new SharePrefer(getActivity());

        btSound = (RelativeLayout) rootView.findViewById(R.id.btAmThanh);
        btReset = (Button) rootView.findViewById(R.id.btReset);
        // Reset asks for confirmation first. The Cancel listener is empty, so Cancel only closes
        // the dialog.
        btReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity()).setMessage("Are you sure?")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // A helper is built on each confirmation and runs delete, create,
                                // then open in that fixed order. An IOException from create or
                                // open is only printed, and the dialog closes without telling the
                                // user.
                                DataBaseHelper db = new DataBaseHelper(getActivity());
                                db.db_delete();
                                try {
                                    db.createDatabase();
                                    db.openDatabase();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).show();
            }
        });

        btNoti = (RelativeLayout) rootView.findViewById(R.id.btNoti);
        btVibrate = (RelativeLayout) rootView.findViewById(R.id.btVibrate);

        cbSound = (Switch) rootView.findViewById(R.id.cbAmThanh);
        cbNoti = (Switch) rootView.findViewById(R.id.cbNoti);
        cbVibrate = (Switch) rootView.findViewById(R.id.cbVibrate);

        imBack = (ImageView) rootView.findViewById(R.id.btBack);

        // Saves whatever state the switch now has. Calling setChecked with the value the switch
        // already holds does not fire this listener again, so there is no loop.
        cbSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    cbSound.setChecked(false);
                    setEnableSound(false);

                } else {
                    cbSound.setChecked(true);
                    setEnableSound(true);

                }
            }
        });

        cbNoti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    cbNoti.setChecked(false);
                    setEnableNoti(false);

                } else {
                    cbNoti.setChecked(true);
                    setEnableNoti(true);

                }
            }
        });

        cbVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    cbVibrate.setChecked(false);
                    setEnableVibrate(false);

                } else {
                    cbVibrate.setChecked(true);
                    setEnableVibrate(true);

                }
            }
        });

        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Flips the switch and saves directly. The setChecked call also fires the switch's change
        // listener above, so the same value is written twice.
        btSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cbSound.isChecked()) {
                    cbSound.setChecked(true);
                    setEnableSound(true);

                } else {
                    cbSound.setChecked(false);
                    setEnableSound(false);

                }
            }
        });

        btNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cbNoti.isChecked()) {
                    cbNoti.setChecked(true);
                    setEnableNoti(true);

                } else {
                    cbNoti.setChecked(false);
                    setEnableNoti(false);

                }
            }
        });

        btVibrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cbVibrate.isChecked()) {
                    cbVibrate.setChecked(true);
                    setEnableVibrate(true);

                } else {
                    cbVibrate.setChecked(false);
                    setEnableVibrate(false);

                }
            }
        });

        restoreSetting();
        return rootView;
    }

    /**
     * Passes "sound" as both of the first two arguments and "1" for on or "0" for off.
     * restoreSetting reads the same pair, so the two methods must keep these strings in step. Logs
     * at verbose level under the tag "ok".
     */
    private void setEnableSound(boolean b){
        if (b) {
            sharePrefer.savingPreferences("sound", "sound", "1");
            Log.v("ok","có âm thanh");

        } else {
            sharePrefer.savingPreferences("sound", "sound", "0");
            Log.v("ok","ko có âm thanh");

        }
    }

    /**
     * Same pattern under "noti". restoreSetting reads it back with the same two strings.
     */
    private void setEnableNoti(boolean b){
        if (b) {
            sharePrefer.savingPreferences("noti", "noti", "1");

        } else {
            sharePrefer.savingPreferences("noti", "noti", "0");

        }
    }

    /**
     * Same pattern under "vibrate", which restoreSetting reads with a default of off.
     */
    private void setEnableVibrate(boolean b){
        if (b) {
            sharePrefer.savingPreferences("vibrate", "vibrate", "1");

        } else {
            sharePrefer.savingPreferences("vibrate", "vibrate", "0");

        }
    }

    /**
     * Only the exact string "0" turns a switch off, and any other stored value, such as "1" or
     * "2", turns it on. When nothing is saved the defaults apply: sound and notifications are on
     * and vibration is off. Because the listeners are already attached, any setChecked here that
     * changes a switch fires its listener, which saves the same value back.
     */
    private void restoreSetting() {
        if (sharePrefer.restoringPreferencesStr("sound", "sound", "1").equals("0")) {
            cbSound.setChecked(false);
        } else {
            cbSound.setChecked(true);
        }

        if (sharePrefer.restoringPreferencesStr("noti", "noti", "1").equals("0")) {
            cbNoti.setChecked(false);
        } else {
            cbNoti.setChecked(true);
        }

        // The default here is "0", unlike the two above, so on a first run vibration shows off
        // while sound and notifications show on.
        if (sharePrefer.restoringPreferencesStr("vibrate", "vibrate", "0").equals("0")) {
            cbVibrate.setChecked(false);
        } else {
            cbVibrate.setChecked(true);
        }
    }

}
