/*
 * Shows a multi-select list of thirteen check boxes. Each box is keyed by its hint text, "1" to
 * "13", and a selection is stored in map as a key-to-same-key entry. Box 13 excludes all the
 * others: checking it clears the rest, and checking any other box unchecks it. Submit sends the
 * map to the caller's Handler as message 0 and dismisses, or shows an alert when nothing is
 * chosen.
 */
package com.jalvovo.bloodsugar.ui.doctor.popup;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.util.HashMap;
import java.util.Map;

public class DoctorGroomSlePopup extends BasePopup implements CompoundButton.OnCheckedChangeListener {

    private CheckBox c1;
    private CheckBox c2;
    private CheckBox c3;
    private CheckBox c4;
    private CheckBox c5;
    private CheckBox c6;
    private CheckBox c7;
    private CheckBox c8;
    private CheckBox c9;
    private CheckBox c10;
    private CheckBox c11;
    private CheckBox c12;
    private CheckBox c13;

    /**
     * Starts empty and is replaced by the caller's instance in show, so later check changes write
     * straight into the caller's map.
     */
    private Map<String,String> map;

    private Handler handler;

    public DoctorGroomSlePopup(Context context,Handler handler) {
        super(context);
        this.handler=handler;
        // Inflates the layout and wires the shared buttons; the title and submit texts are
        // overwritten just after.
        initTitleButtom(R.layout.doctor_groom_sel_popup);
        btnSubmit.setText(context.getString(R.string.wheel_ok));
        tvTitle.setText(context.getString(R.string.select_doctor_groom_sel_popup_title));
        map = new HashMap<String,String>();

        c1 = (CheckBox) view.findViewById(R.id.doc_groom_tag_1);
        c1.setOnCheckedChangeListener(this);
        c2 = (CheckBox) view.findViewById(R.id.doc_groom_tag_2);
        c2.setOnCheckedChangeListener(this);
        c3 = (CheckBox) view.findViewById(R.id.doc_groom_tag_3);
        c3.setOnCheckedChangeListener(this);
        c4 = (CheckBox) view.findViewById(R.id.doc_groom_tag_4);
        c4.setOnCheckedChangeListener(this);
        c5 = (CheckBox) view.findViewById(R.id.doc_groom_tag_5);
        c5.setOnCheckedChangeListener(this);
        c6 = (CheckBox) view.findViewById(R.id.doc_groom_tag_6);
        c6.setOnCheckedChangeListener(this);
        c7 = (CheckBox) view.findViewById(R.id.doc_groom_tag_7);
        c7.setOnCheckedChangeListener(this);
        c8 = (CheckBox) view.findViewById(R.id.doc_groom_tag_8);
        c8.setOnCheckedChangeListener(this);
        c9 = (CheckBox) view.findViewById(R.id.doc_groom_tag_9);
        c9.setOnCheckedChangeListener(this);
        c10 = (CheckBox) view.findViewById(R.id.doc_groom_tag_10);
        c10.setOnCheckedChangeListener(this);
        c11 = (CheckBox) view.findViewById(R.id.doc_groom_tag_11);
        c11.setOnCheckedChangeListener(this);
        c12 = (CheckBox) view.findViewById(R.id.doc_groom_tag_12);
        c12.setOnCheckedChangeListener(this);
        c13 = (CheckBox) view.findViewById(R.id.doc_groom_tag_13);
        c13.setOnCheckedChangeListener(this);

        // Each call reloads check_nor but returns the same inset, so all thirteen boxes line up.
        c1.setPadding(getMyInfoCheckBoxLeft(),0,0,0);
        c2.setPadding(getMyInfoCheckBoxLeft(),0,0,0);
        c3.setPadding(getMyInfoCheckBoxLeft(),0,0,0);
        c4.setPadding(getMyInfoCheckBoxLeft(),0,0,0);
        c5.setPadding(getMyInfoCheckBoxLeft(),0,0,0);
        c6.setPadding(getMyInfoCheckBoxLeft(),0,0,0);
        c7.setPadding(getMyInfoCheckBoxLeft(),0,0,0);
        c8.setPadding(getMyInfoCheckBoxLeft(),0,0,0);
        c9.setPadding(getMyInfoCheckBoxLeft(),0,0,0);
        c10.setPadding(getMyInfoCheckBoxLeft(),0,0,0);
        c11.setPadding(getMyInfoCheckBoxLeft(),0,0,0);
        c12.setPadding(getMyInfoCheckBoxLeft(),0,0,0);
        c13.setPadding(getMyInfoCheckBoxLeft(),0,0,0);
    }

    @Override
    protected void onSubmit() {
        // Sends the live map as msg.obj, not a copy.
        if(map!=null && map.size()>0){
            handler.obtainMessage(0,map).sendToTarget();
            dismiss();
        }else{
            // Asks the user to tick at least one box; the popup stays open.
            Alert.show(context,"请您勾选");
        }
    }

    public void show(Map<String, String> map){
        // The map must be non-null, since onCheckedChanged writes to it; the box states are not
        // re-synced here, and that is initData's job.
        this.map = map;
        showAtLocation((View) view.findViewById(R.id.full_main), Gravity.CENTER,0, 0);
    }

    protected void initData() {
        // Each setChecked fires onCheckedChanged, which can change the map mid-pass; for example,
        // a map holding "1" and "13" ends as {13}, because checking c13 last clears "1" and
        // unchecks c1.
        if(map.get("1")!=null){
            c1.setChecked(true);
        }
        if(map.get("2")!=null){
            c2.setChecked(true);
        }
        if(map.get("3")!=null){
            c3.setChecked(true);
        }
        if(map.get("4")!=null){
            c4.setChecked(true);
        }
        if(map.get("5")!=null){
            c5.setChecked(true);
        }
        if(map.get("6")!=null){
            c6.setChecked(true);
        }
        if(map.get("7")!=null){
            c7.setChecked(true);
        }
        if(map.get("8")!=null){
            c8.setChecked(true);
        }
        if(map.get("9")!=null){
            c9.setChecked(true);
        }
        if(map.get("10")!=null){
            c10.setChecked(true);
        }
        if(map.get("11")!=null){
            c11.setChecked(true);
        }
        if(map.get("12")!=null){
            c12.setChecked(true);
        }
        if(map.get("13")!=null){
            c13.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Every box needs a hint in the layout, because the hint is the map key; a missing hint
        // throws NullPointerException here.
        String hint = compoundButton.getHint().toString();
        if(b){
            if(hint.equals("13")){
                // Each setChecked(false) below re-enters this method on the remove branch, which
                // is harmless once the map is already cleared.
                map.clear();
                c1.setChecked(false);
                c2.setChecked(false);
                c3.setChecked(false);
                c4.setChecked(false);
                c5.setChecked(false);
                c6.setChecked(false);
                c7.setChecked(false);
                c8.setChecked(false);
                c9.setChecked(false);
                c10.setChecked(false);
                c11.setChecked(false);
                c12.setChecked(false);
            }else{
                // Unchecking c13 re-enters this method and removes "13" before the new key is
                // added.
                c13.setChecked(false);
            }
            // Added after the clearing above, so the chosen key survives, including "13" itself.
            map.put(hint,hint);
        }else{
            map.remove(hint);
        }

    }
}
