/*
 * Shows and edits the booking details of a health-check order, choosing its mode from the "status"
 * intent extra. When status is 19 the form is editable. It loads the region tree into gp and the
 * bookable dates into maps in the background. The pickers then fill the contact, testees and
 * address maps, and save checks every field and turns each map into JSON inside data before
 * sending it. Any other status disables the inputs, hides the step header and action rows, and
 * fills the fields from the saved order through load(). Cancel asks for confirmation, then sends
 * orderNo to the cancel task.
 */
package com.jalvovo.bloodsugar.ui.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.CkNumberManager;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.goHealth.asynctask.GetGeosTask;
import com.jalvovo.bloodsugar.ui.goHealth.dto.GoCity;
import com.jalvovo.bloodsugar.ui.goHealth.dto.GoProvince;
import com.jalvovo.bloodsugar.ui.goHealth.dto.GoProvinces;
import com.jalvovo.bloodsugar.ui.goHealth.popup.GoArea2Popup;
import com.jalvovo.bloodsugar.ui.goHealth.popup.GoSexPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.YearMonthDayPopup;
import com.jalvovo.bloodsugar.ui.setting.adapter.GoOrderHeadStatusAdapter;
import com.jalvovo.bloodsugar.ui.setting.asynctask.GetGoHealthUserInfoTask;
import com.jalvovo.bloodsugar.ui.setting.asynctask.GoHealthCanceOrderTask;
import com.jalvovo.bloodsugar.ui.setting.asynctask.GoHealthGetBookDateTask;
import com.jalvovo.bloodsugar.ui.setting.asynctask.SetGoHealthUserInfoTask;
import com.jalvovo.bloodsugar.ui.setting.popup.GoHealthServiceDatePopup;
import com.jalvovo.bloodsugar.utils.DateFormat;
import com.jalvovo.bloodsugar.utils.Json;
import com.jalvovo.bloodsugar.view.HorizontalListView;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.popup.TitleCancelSubmitPopup;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 体检预约信息
 */

public class GoHealthAddUserActivity extends BaseActivity implements View.OnClickListener {


    private TextView bookTime, sex, birthday, address1;
    private Button btnCancel, btnSave;
    private EditText name, phone, address2;
    /**
     * Top-level request body for the save task: orderNo and userId are set in onCreate, bookTime
     * by the date picker, and contact, testees and address are added as JSON strings only when
     * save passes validation.
     */
    private Map<String, Object> data = new HashMap<String, Object>();
    /**
     * contact, testees and address collect picker results as they happen and are serialized only
     * at save, so a later pick simply overwrites the earlier value under the same key.
     */
    private Map<String, Object> contact = new HashMap<String, Object>();
    private Map<String, Object> testees = new HashMap<String, Object>();
    private Map<String, Object> address = new HashMap<String, Object>();
    private String orderNo;
    /**
     * Parsed from the intent; the value 19 selects the editable form, every other value the
     * read-only view.
     */
    private int status = 0;
    private HorizontalListView hlist;
    private GoOrderHeadStatusAdapter headStatusAdapter;
    /**
     * Bookable days from GoHealthGetBookDateTask, each a map with a "date" string and an "hours"
     * list; stays null until that task reports success, and the time picker does nothing while it
     * is null.
     */
    private List<Map> maps;
    private String productionIds;
    /**
     * City ids that restrict the region picker; when empty the picker offers the full region tree.
     */
    private ArrayList<Integer> availableCitiess = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.go_health_add_user_layout);
        initAnimation();
        headStatusAdapter = new GoOrderHeadStatusAdapter(this);
        hlist = (HorizontalListView) this.findViewById(R.id.mHeadList);
        hlist = (HorizontalListView) this.findViewById(R.id.mHeadList);
        hlist.setOrientation(HorizontalListView.Orientation.HORIZONTAL);
        hlist.setHorizontalScrollBarEnabled(false);
        hlist.setVerticalScrollBarEnabled(false);
        hlist.setAdapter(headStatusAdapter);
        // A missing extra makes toString throw, and a non-numeric value makes parseInt throw, so
        // callers must always pass "status".
        status = Integer.parseInt(getIntent().getSerializableExtra("status").toString());
        productionIds = getIntent().getSerializableExtra("productionIds").toString();
        // The extra is turned into text and parsed as a JSON integer array, e.g. "[1,2]" gives two
        // city ids that later filter the region picker.
        String stsss = getIntent().getSerializableExtra("avaliableCities") + "";
        if (stsss != null) {
            availableCitiess = Json.fromJson(stsss, new TypeReference<ArrayList<Integer>>() {
            });
        }

        // Put in early so productionIds is part of the testees JSON without further work at save
        // time.
        testees.put("productionIds", productionIds);
        // In editable mode the header highlights the first step; otherwise the status value itself
        // is used as the selected position, although that header is hidden a few lines later.
        if (status == 19) {
            hlist.setSelection(0);
            headStatusAdapter.changeStatus(1);
        } else {
            hlist.setSelection(status);
            headStatusAdapter.changeStatus(status);
        }


        this.bookTime = (TextView) this.findViewById(R.id.bookTime);
        this.sex = (TextView) this.findViewById(R.id.sex);
        this.birthday = (TextView) this.findViewById(R.id.birthday);
        this.address1 = (TextView) this.findViewById(R.id.address1);
        this.name = (EditText) this.findViewById(R.id.name);
        this.phone = (EditText) this.findViewById(R.id.phone);
        this.address2 = (EditText) this.findViewById(R.id.address2);


        btnCancel = (Button) this.findViewById(R.id.btn_cancel);
        btnSave = (Button) this.findViewById(R.id.btn_save);

        bookTime.setOnClickListener(this);
        sex.setOnClickListener(this);
        birthday.setOnClickListener(this);
        address1.setOnClickListener(this);

        // orderNo ties both the save request and the read-only lookup in load() to one order.
        orderNo = getIntent().getSerializableExtra("orderNo").toString();
        data.put("orderNo", orderNo);
        data.put("userId", getConfigure().getUserId());
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        startAnimation();
        // Read-only mode: every input is disabled and the header, button row and the g1 to g7
        // views are hidden, so only the loaded values are visible.
        if (status != 19) {
            hlist.setVisibility(View.GONE);
            bookTime.setEnabled(false);
            sex.setEnabled(false);
            birthday.setEnabled(false);
            address1.setEnabled(false);

            name.setEnabled(false);
            phone.setEnabled(false);
            address2.setEnabled(false);
            this.findViewById(R.id.button).setVisibility(View.GONE);
            this.findViewById(R.id.g1).setVisibility(View.GONE);
            this.findViewById(R.id.g2).setVisibility(View.GONE);
            this.findViewById(R.id.g3).setVisibility(View.GONE);
            this.findViewById(R.id.g4).setVisibility(View.GONE);
            this.findViewById(R.id.g5).setVisibility(View.GONE);
            this.findViewById(R.id.g6).setVisibility(View.GONE);
            this.findViewById(R.id.g7).setVisibility(View.GONE);
            // The loading animation started just above is stopped inside load()'s handler.
            load();
        } else {
            // The region task's handler stops the animation and stores the tree in gp only on what
            // == 1; on failure gp stays null and tapping the area field shows a network alert.
            GuiceContainer.get(TaskManager.class).submit(
                    new GetGeosTask(new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            stopAnimation();
                            if (msg.what == 1) {
                                gp = (GoProvince) msg.obj;
                            }

                        }
                    }),
                    new String[]{});

            // This task runs alongside the region task and does not touch the animation; it only
            // fills maps on success.
            getTaskManager().submit(
                    new GoHealthGetBookDateTask(new Handler(
                            new Handler.Callback() {
                                @Override
                                public boolean handleMessage(Message msg) {
                                    if (msg.what == 1) {
                                        Map map = (Map) msg.obj;
                                        maps = (List<Map>) map.get("dates");
                                    }
                                    return false;
                                }
                            })), new String[]{productionIds});
        }


        findViewById(R.id.btnBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.mTitle)).setText("预约信息");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.sex:
                // The popup hands back the display text and a numeric code; the code is stored as
                // "gender" in both contact and testees, and is written unquoted by
                // simpleMapToJsonStr.
                GoSexPopup sexPopup = new GoSexPopup(this, new MyInfoBasePopup.Change() {
                    @Override
                    public void change(int flag, String obj, int i) {
                        GoHealthAddUserActivity.this.sex.setText(obj);
                        contact.put("gender", i);
                        testees.put("gender", i);

                    }
                });
                sexPopup.show(1);
                break;
            case R.id.bookTime:
                if (maps != null) {
                    GoHealthServiceDatePopup spopp = new GoHealthServiceDatePopup(this, new GoHealthServiceDatePopup.Change() {
                        @Override
                        public void ok(int[] flag) {
                            // flag[0] is the chosen day's index in maps and flag[1] the chosen
                            // hour's index within that day's "hours" list.
                            List<Object> list = (List<Object>) maps.get(flag[0]).get("hours");
                            List<String> hourList = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                hourList.add(list.get(i) + "");
                            }

                            // Only the first ten characters of the date are kept, so a date
                            // "YYYY-MM-DD..." with hour 9 shows "YYYY-MM-DD 9点" and is sent as
                            // "YYYY-MM-DD 9:00:00 +0800".
                            bookTime.setText(maps.get(flag[0]).get("date").toString().substring(0, 10) + " " + hourList.get(flag[1]) + "点");
                            data.put("bookTime", maps.get(flag[0]).get("date").toString().substring(0, 10) + " " + hourList.get(flag[1]) + ":00:00 +0800");
                        }
                    }, maps);
                    spopp.show(findViewById(R.id.base));
                }
                break;
            case R.id.birthday:

                YearMonthDayPopup p = new YearMonthDayPopup(this, new MyInfoBasePopup.Change() {
                    /**
                     * @param obj 选择的日期
                     */
                    @Override
                    public void change(int flag, String obj, int gender) {
                        // The picked date is compared with the current time; a future birthday
                        // raises an alert and leaves both the text and testees unchanged.
                        Date date = DateFormat.parseDate(obj, "yyyy-MM-dd");

                        Date curDate = new Date(System.currentTimeMillis());
                        long time = date.getTime();
                        long time1 = curDate.getTime();
                        if (time > time1) {
                            Alert.show(GoHealthAddUserActivity.this, "选择的生日有误");
                        } else {
                            birthday.setText(obj);
                            testees.put("birthday", obj);
                        }
                    }
                });
                p.show(findViewById(R.id.base));

                break;
            case R.id.btn_save:

                // Checks run in a fixed order, and the first empty or invalid field shows its own
                // alert and returns before any request is built.
                if (name.getText().toString() == null || "".equals(name.getText().toString())) {
                    Alert.show(this, "请输入姓名");
                    return;
                }

                if (phone.getText().toString() == null || "".equals(phone.getText().toString())) {
                    Alert.show(this, "请输入手机号码");
                    return;
                }

                CkNumberManager checkNumbers = GuiceContainer.get(CkNumberManager.class);
                // Beyond being non-empty, the phone must pass CkNumberManager's number check.
                if (!checkNumbers.isPhoneNumber(phone.getText().toString())) {
                    Alert.show(this, "请输入正确的手机号码");
                    return;
                }

                // Sex, booking time, birthday and area are picker-only fields, so they count as
                // set once their popup has written text into the view.
                if (sex.getText().toString() == null || "".equals(sex.getText().toString())) {
                    Alert.show(this, "请选择您的性别");
                    return;
                }
                if (bookTime.getText().toString() == null || "".equals(bookTime.getText().toString())) {
                    Alert.show(this, "请选择预约时间");
                    return;
                }
                if (birthday.getText().toString() == null || "".equals(birthday.getText().toString())) {
                    Alert.show(this, "请选择生日");
                    return;
                }

                if (address1.getText().toString() == null || "".equals(address1.getText().toString())) {
                    Alert.show(this, "请选择所在地区");
                    return;
                }

                if (address2.getText().toString() == null || "".equals(address2.getText().toString())) {
                    Alert.show(this, "请输入详细地址");
                    return;
                }

                // Name and phone go into both contact and testees, while the typed street address
                // goes into address next to the region ids from the area picker.
                contact.put("name", name.getText().toString());
                contact.put("phone", phone.getText().toString());
                testees.put("name", name.getText().toString());
                testees.put("phone", phone.getText().toString());
                address.put("address", address2.getText().toString());

                // Each sub-map becomes a JSON string value in data, so the task receives nested
                // JSON as text rather than as nested maps.
                data.put("contact", simpleMapToJsonStr(contact));
                data.put("testees", simpleMapToJsonStr(testees));
                data.put("address", simpleMapToJsonStr(address));

                startAnimation();
                // On what == 1 the screen shows success and closes; on any other result it stays
                // open and shows msg.obj's text as the error.
                getTaskManager().submit(
                        new SetGoHealthUserInfoTask(new Handler(
                                new Handler.Callback() {
                                    @Override
                                    public boolean handleMessage(Message msg) {
                                        stopAnimation();
                                        if (msg.what == 1) {
                                            Alert.show(GoHealthAddUserActivity.this, "提交成功");
                                            finish();
                                        } else {

                                            Alert.show(GoHealthAddUserActivity.this, msg.obj.toString());

                                        }
                                        return false;
                                    }
                                })), new Map[]{data});
                break;
            case R.id.btn_cancel:
                // The outer handler runs when the user confirms in the popup; only then is the
                // cancel task started for orderNo.
                TitleCancelSubmitPopup pp = new TitleCancelSubmitPopup(this, new Handler(
                        new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                startAnimation();
                                getTaskManager()
                                        .submit(new GoHealthCanceOrderTask(
                                                        new Handler(new Handler.Callback() {
                                                            @Override
                                                            public boolean handleMessage(Message msg) {
                                                                // Success shows a message and closes the screen;
                                                                // failure keeps the screen open with a fixed failure
                                                                // alert.
                                                                stopAnimation();
                                                                if (msg.what == 1) {

                                                                    Alert.show(GoHealthAddUserActivity.this, "取消订单成功");
                                                                    finish();
                                                                } else {
                                                                    Alert.show(GoHealthAddUserActivity.this, "取消订单失败");

                                                                }
                                                                return false;
                                                            }
                                                        })),
                                                new String[]{orderNo});
                                return false;
                            }
                        }));
                pp.setContent("您是否要取消订单");
                pp.setSubmitText(getString(R.string.exit_ok));
                pp.setCancelText(getString(R.string.cancel));
                pp.setTitleText("取消订单");
                pp.show();
                break;
            case R.id.address1:
                // gp is null until the region task succeeds, so the picker cannot open before
                // that.
                if (gp == null) {
                    Alert.show(this, "网络出现问题");
                    break;
                }
                List<GoProvinces> geos = gp.getGeos();
                final List<GoProvinces> newGeos = new ArrayList<>();
                final GoProvince goProvince = new GoProvince();
                // With no city filter the popup works on gp directly, and the three indexes in
                // flag point into province, city and district of that full tree.
                if (availableCitiess == null || availableCitiess.size() <= 0) {
                    GoArea2Popup goAreaPopup = new GoArea2Popup(this, gp, new GoArea2Popup.Change() {
                        @Override
                        public void ok(int[] flag) {
                            // Builds "province-city-district" text and stores the three ids as
                            // integers plus their names in address; an id that is not numeric
                            // makes parseInt throw.
                            String str = gp.getGeos().get(flag[0]).getName();
                            String pid = gp.getGeos().get(flag[0]).getId();
                            str += "-" + gp.getGeos().get(flag[0]).getGeos().get(flag[1]).getName();
                            String cid = gp.getGeos().get(flag[0]).getGeos().get(flag[1]).getId();
                            str += "-" + gp.getGeos().get(flag[0]).getGeos().get(flag[1]).getGeos().get(flag[2]).getName();
                            String did = gp.getGeos().get(flag[0]).getGeos().get(flag[1]).getGeos().get(flag[2]).getId();
                            address1.setText(str);
                            address.put("provinceId", Integer.parseInt(pid));
                            address.put("cityId", Integer.parseInt(cid));
                            address.put("districtId", Integer.parseInt(did));
                            address.put("provinceName", gp.getGeos().get(flag[0]).getName());
                            address.put("cityName", gp.getGeos().get(flag[0]).getGeos().get(flag[1]).getName());
                            address.put("districtName", gp.getGeos().get(flag[0]).getGeos().get(flag[1]).getGeos().get(flag[2]).getName());
                        }
                    });
                    goAreaPopup.show(findViewById(R.id.base));
                    break;
                }
                // 只保留可服务的城市
                ArrayList<Integer> availableCities = availableCitiess;
                // Keeps, for each province, only the cities whose id is in availableCities and
                // drops provinces left empty. E.g. a filter of [2] against a province with cities
                // 1, 2 and 3 keeps only city 2, and the districts of kept cities remain intact.
                for (int i = 0; i < geos.size(); i++) {
                    List<GoCity> geos1 = geos.get(i).getGeos();
                    GoProvinces goProvinces = new GoProvinces();
                    List<GoCity> newGoctitys = new ArrayList<>();
                    for (int j = 0; j < geos1.size(); j++) {
                        int id = Integer.parseInt(geos1.get(j).getId());
                        // Each city is compared with every filter entry, so an id listed twice
                        // adds that city twice.
                        for (Object cis : availableCities) {
                            if (Integer.parseInt(cis + "") == id) {
                                newGoctitys.add(geos1.get(j));
                            }
                        }
                    }
                    if (newGoctitys.size() > 0) {
                        goProvinces.setId(geos.get(i).getId());
                        goProvinces.setName(geos.get(i).getName());
                        goProvinces.setGeos(newGoctitys);
                        newGeos.add(goProvinces);
                    }
                }
                goProvince.setGeos(newGeos);
                // Here the indexes in flag refer to the filtered goProvince, so names and ids must
                // be read from it and not from gp.
                GoArea2Popup goAreaPopup = new GoArea2Popup(this, goProvince, new GoArea2Popup.Change() {
                    @Override
                    public void ok(int[] flag) {
                        String str = goProvince.getGeos().get(flag[0]).getName();
                        String pid = goProvince.getGeos().get(flag[0]).getId();
                        str += "-" + goProvince.getGeos().get(flag[0]).getGeos().get(flag[1]).getName();
                        String cid = goProvince.getGeos().get(flag[0]).getGeos().get(flag[1]).getId();
                        str += "-" + goProvince.getGeos().get(flag[0]).getGeos().get(flag[1]).getGeos().get(flag[2]).getName();
                        String did = goProvince.getGeos().get(flag[0]).getGeos().get(flag[1]).getGeos().get(flag[2]).getId();
                        address1.setText(str);
                        address.put("provinceId", Integer.parseInt(pid));
                        address.put("cityId", Integer.parseInt(cid));
                        address.put("districtId", Integer.parseInt(did));
                        address.put("provinceName", goProvince.getGeos().get(flag[0]).getName());
                        address.put("cityName", goProvince.getGeos().get(flag[0]).getGeos().get(flag[1]).getName());
                        address.put("districtName", goProvince.getGeos().get(flag[0]).getGeos().get(flag[1]).getGeos().get(flag[2]).getName());
                    }
                });
                goAreaPopup.show(findViewById(R.id.base));
                break;
        }
    }

    /**
     * Region tree of province, then city, then district, written by the GetGeosTask handler and
     * read by both area pickers.
     */
    public GoProvince gp;

    /**
     * Holds one bookable day as a date string and its hours; toString prints only the date.
     */
    public class GoHealthServiceDate {
        private String date;
        private List<Object> hours;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        @Override
        public String toString() {
            return "GoHealthServiceDate{" +
                    "date='" + date + '\'' +
                    '}';
        }
    }

    /**
     * Fetches the saved booking for orderNo and copies it into the disabled fields; on failure it
     * shows msg.obj's text and leaves the fields empty.
     */
    private void load() {
        getTaskManager().submit(
                new GetGoHealthUserInfoTask(new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        stopAnimation();
                        if (msg.what == 1) {
                            Map<String, String> user = (Map<String, String>) msg
                                    .obj;
                            String t = user.get("bookTime");
                            // The last six characters are cut, so a time ending in ":00:00" is
                            // shown only up to the hour.
                            bookTime.setText(t.substring(0, t.length() - 6));
                            name.setText(user.get("name"));

                            // Only the gender value "2" shows 男; any other value, including a
                            // missing one, shows 女.
                            if ("2".equals(user.get("gender"))) {
                                sex.setText("男");
                            } else {
                                sex.setText("女");
                            }

                            // The read-only area shows only city and district, without the
                            // province.
                            address1.setText(user.get("cityName") + "-"
                                    + user.get("districtName"));
                            address2.setText(user.get("address"));
                            birthday.setText(user.get("birthday"));
                            phone.setText(user.get("phone"));

                        } else {
                            Alert.show(GoHealthAddUserActivity.this, msg.obj.toString());
                        }
                        return false;
                    }
                })), new String[]{orderNo});
    }


    /**
     * Builds a flat JSON object by hand. A null or empty map gives the text "null". The keys
     * gender, provinceId, cityId and districtId are written unquoted as numbers, and every other
     * value is quoted through JSONObject.quote of String.valueOf, so a null value becomes the
     * quoted string "null". E.g. gender 1 and name A give {"gender":1,"name":"A"}, with keys in
     * the map's iteration order.
     */
    public static String simpleMapToJsonStr(final Map<?, ?> map) {
        String jsonStr = "null";
        if (map != null && !map.isEmpty()) {
            jsonStr = "{";
            final Set<?> keySet = map.keySet();
            for (final Object key : keySet) {
                if (key.equals("gender") || key.equals("provinceId") || key.equals("cityId") || key.equals("districtId")) {
                    jsonStr += "\"" + key + "\":" + map.get(key) + ",";
                } else {
                    jsonStr += "\"" + key + "\":" + org.json.JSONObject.quote(String.valueOf(map.get(key))) + ",";
                }
            }
            // Drops the trailing comma left by the loop; the map is known to be non-empty here, so
            // at least one pair was written.
            jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
            jsonStr += "}";
        }
        return jsonStr;
    }

}
