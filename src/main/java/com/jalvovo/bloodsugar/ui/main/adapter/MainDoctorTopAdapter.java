/*
 * Feeds a Gallery an endless strip that alternates between two Doctor slots: slot 0 shows the
 * doctor and slot 1 the nutritionist. Every adapter position is folded onto a slot with position %
 * NUM, so the list must always hold at least two entries. Callers replace slots through
 * changeDoctor or init, and each change triggers a redraw. getView shows one of three states per
 * slot, based on getIsData and whether the doctor has an id. Taps start the consult, detail or
 * doctor-selection screen, and per-slot alert flags control a red badge that is cleared when that
 * slot's consult is opened.
 */
package com.jalvovo.bloodsugar.ui.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.Doctor;
import com.jalvovo.bloodsugar.ui.consult.ConsultActivity;
import com.jalvovo.bloodsugar.ui.doctor.activity.MyDoctorDetailActivity;
import com.jalvovo.bloodsugar.ui.doctor.activity.SelectDoctorActivity;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生与营养师两项循环显示的适配器
 */
public class MainDoctorTopAdapter extends BaseAdapter {
    /**
     * Number of real slots; the positions in the endless strip repeat with this period.
     */
    public static final int NUM=2;
    private Context context;
    private List<Doctor> doctors=new ArrayList<Doctor>();
    /**
     * Badge flag for slot 0; groomDoctorAlert below does the same for slot 1. Both are read on
     * each getView.
     */
    private boolean doctorAlert=false;
    private boolean groomDoctorAlert=false;

    private Drawable dwUp,dwDown;
    /**
     * Lets the anonymous Handler below refer to the adapter.
     */
    private MainDoctorTopAdapter self;

    public MainDoctorTopAdapter(Context context) {
        this.context = context;
        self=this;
        // Seeds both slots with empty Doctors, so the index 0 and 1 lookups in getView succeed
        // before any data arrives.
        doctors.add(new Doctor());
        doctors.add(new Doctor());
        dwUp = context.getResources().getDrawable(R.drawable.doctor_doc_zx_icon);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set here to
        // the intrinsic minimum size; without them the icon would have zero size.
        dwUp.setBounds(0, 0, dwUp.getMinimumWidth(), dwUp.getMinimumHeight());
        dwDown = context.getResources().getDrawable(R.drawable.doctor_groom_doc_zx_icon);
        dwDown.setBounds(0, 0, dwDown.getMinimumWidth(), dwDown.getMinimumHeight());
    }

    public void setDoctorAlert(boolean doctorAlert) {
	    this.doctorAlert = doctorAlert;
	}
    
    public void setGroomDoctorAlert(boolean groomDoctorAlert) {
	    this.groomDoctorAlert= groomDoctorAlert;
	}

	public void init(){
    	// Resets both slots to empty Doctors. If a list was installed with changeDoctor(List),
    	// that caller's list is the one cleared.
    	doctors.clear();
    	doctors.add(new Doctor());
    	doctors.add(new Doctor());
    	notifyDataSetChanged();
    }

    @Override
    public int getCount() {
       // Reports an effectively endless count so the Gallery can keep scrolling; getView maps each
       // position back to a slot.
       return Integer.MAX_VALUE;
    }

    @Override
    public Doctor getItem(int i) {
        return doctors.get(i);
    }
    
    /**
     * 更改某一项医生信息
     */
    public void changeDoctor(Doctor doctor ,String type){
    	// Type "8" replaces slot 1 and "5" replaces slot 0. Any other value leaves the list
    	// unchanged but still redraws, and a null type throws NullPointerException.
    	if(type.equals("8")){
    		doctors.remove(1);
    		doctors.add(1, doctor);
    	}else if(type.equals("5")){
    		doctors.remove(0);
    		doctors.add(0, doctor);
    	}
    	notifyDataSetChanged();
    }
    
    
    /**
     * 更改显示医生信息
     */
    public void changeDoctor(List<Doctor> doctors){
    	// Keeps the caller's list itself, not a copy. It must hold at least two entries because
    	// getView reads indexes 0 and 1.
    	this.doctors=doctors;
    	notifyDataSetChanged();
    }

    @Override
    public long getItemId(int i) {
       return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
    	// Example: position 7 gives 7 % 2 = 1, so slot 1 (nutritionist) is shown.
    	final int index = position % NUM;
        final Doctor doctor=getItem(index);
        ViewHolder holder;
        // Builds the item and its ViewHolder only for fresh views; recycled views reuse the holder
        // stored in the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context)
                    .inflate(R.layout.item, null);
            // The item views use Gallery.LayoutParams, so this adapter must back a Gallery.
            Gallery.LayoutParams  params= new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            
            holder.tvName=(TextView) view.findViewById(R.id.tv_name);
            holder.tvPost=(TextView) view.findViewById(R.id.tv_post);
            holder.rlRight=(RelativeLayout) view.findViewById(R.id.rl_right);
            holder.mPortrait=(AsyncAvatarView) view.findViewById(R.id.mPortrait);
            ViewGroup.LayoutParams layoutPrams = holder.mPortrait.getLayoutParams();
            holder.tvAlertIcon=(TextView) view.findViewById(R.id.tv_alert_red_icon);
            holder.mPortrait.setLayoutParams(layoutPrams);
            holder.llParent=(LinearLayout) view.findViewById(R.id.ll_parent);
            
            // getDimension returns pixels as a float, and the cast truncates. The same value is
            // used for width and height, so the portrait is square.
            final int width=(int) context.getResources().getDimension(R.dimen.head_doctor);
            layoutPrams.width = width;                             
            layoutPrams.height = width;
            holder.mPortrait.setScalaPixel(0);
            holder.mPortrait.setMaxHeight(width);
            holder.mPortrait.setMaxWidth(width);
            holder.mPortrait.setOptions(width, width);
            holder.tvConsult=(TextView)view.findViewById(R.id.tv_consult);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        
        // Badge and icon are set on every bind, because a recycled view may have been showing the
        // other slot.
        if(index==0){
        	holder.tvAlertIcon.setVisibility(doctorAlert ? View.VISIBLE : View.GONE);
            holder.tvConsult.setCompoundDrawables(null, dwUp, null, null);
        }else{
        	holder.tvAlertIcon.setVisibility(groomDoctorAlert ? View.VISIBLE : View.GONE);
            holder.tvConsult.setCompoundDrawables(null, dwDown, null, null);
        }
        
        // Resets the portrait first so a recycled view never keeps the previous doctor's image. It
        // is replaced only when a URL is present.
        holder.mPortrait.setImageResource(R.drawable.doctor_defalut_heard_icon);
        // Listeners are recreated on each bind so the captured doctor and index match this
        // position.
        holder.rlRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	// Slots with no data ignore taps. A slot that has data but no doctor id sends
                	// the user to doctor selection.
                	if(!doctor.getIsData())return;
                	if(StringUtils.isEmpty(doctor.getDoctId())){
                		intent(index);
                	}else{
                		Intent intent=new Intent(context, ConsultActivity.class);
                        // Both slot ids are always passed; consultType tells the consult screen
                        // which one was tapped.
                        intent.putExtra("docId",getItem(0).getDoctId());
                        intent.putExtra("groomDocId",getItem(1).getDoctId());
                        if(index==0){
                        	intent.putExtra("consultType","yisheng");
                        	context.startActivity(intent);
                        	// Opening the consult clears that slot's badge, and the redraw hides
                        	// it.
                        	setDoctorAlert(false);
                        	notifyDataSetChanged();
                        }else{
                        	intent.putExtra("consultType","yingyangshi");
                        	context.startActivity(intent);
                        	setGroomDoctorAlert(false);
                        	notifyDataSetChanged();
                        }                   
                	}
                }
            });
        
        
        holder.mPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	if(!doctor.getIsData())return;
            	if(StringUtils.isEmpty(doctor.getDoctId())){
            		intent(index);
            	}else{
            		Intent intent=new Intent(context, MyDoctorDetailActivity.class);
                    if(index==0){
                    	// Passes the same type codes that changeDoctor(Doctor, String) uses to
                    	// choose a slot, so the detail screen can identify the slot.
                    	intent.putExtra("type","5");
                    }else{
                    	intent.putExtra("type","8");
                    }
                    intent.putExtra("doctor",doctor);
                    context.startActivity(intent);                	
            	}
            }
        });
        
        // Without data the slot shows "?" placeholders. With data but no id, it shows the default
        // name and post text plus an invite to pick a doctor. With an id, it shows the doctor's
        // own name, position and portrait.
        if (doctor.getIsData()) {
        	if(StringUtils.isEmpty(doctor.getDoctId())){
        		holder.tvConsult.setText(context.getString(R.string.employ_doctor));
        		holder.tvName.setText(context.getString(R.string.doctor_groom_default_name));
				if (index == 0) {
					holder.tvPost.setText(context.getString(R.string.doctor_doctor_default_post));
				} else {
					holder.tvPost.setText(context.getString(R.string.doctor_groom_default_post));
				}
        	}else{
        		holder.tvConsult.setText(context.getString(R.string.doctor_consult));
        		holder.tvName.setText(doctor.getDoctName());
            	holder.tvPost.setText(doctor.getPosition());
            	if (StringUtils.isNotEmpty(doctor.getHeadPortrait())) {
	                holder.mPortrait.setImageHttpURL(doctor.getHeadPortrait());
	            } 
        	}
        	
        } else {
        	holder.tvConsult.setText(context.getString(R.string.doctor_consult));
        	holder.tvName.setText("?");
        	holder.tvPost.setText("?");
        }
        return view;
    }
    
    /**
     * 选择跳转
     */
    private void intent(int index){
		// Slot 0's doctor is attached only when choosing for slot 1 and slot 0 already has an id;
		// otherwise the selection screen opens with no extra.
		Intent intent=new Intent(context,SelectDoctorActivity.class);
        Doctor doctorDoc=doctors.get(0);	                    	
        if(index==1 && StringUtils.isNotEmpty(doctorDoc.getDoctId())){
        	intent.putExtra("doctor",doctorDoc);
        }
        context.startActivity(intent);  
    }
    
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	try{
        		  // A message with what == 0 redraws the strip; every other code is ignored.
        		  switch (msg.what) {
                      case 0:
                    	  self.notifyDataSetChanged();
                          break;
                      default:
                          break;
                  }
                  super.handleMessage(msg);
        	}catch(Exception e){}
        }
    };

	
    /**
     * Caches the item's subviews in the view tag so recycled rows skip findViewById.
     */
    class ViewHolder {
    	RelativeLayout rlRight;
        private AsyncAvatarView mPortrait;
        TextView tvName;
        TextView tvPost;
        TextView tvConsult;
        TextView tvAlertIcon;
        private LinearLayout llParent;       
    }
}
