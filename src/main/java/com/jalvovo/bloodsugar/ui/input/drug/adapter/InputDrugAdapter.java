/*
 * Binds the drugs being recorded to swipeable rows, each with a name, an editable dosage and a
 * tappable unit, and writes edits straight back to the items. Each row stores its current position
 * in the tags of its dosage and unit views. The watchers attached when a row is first inflated
 * read those tags, so a recycled row updates the item it now shows. Delete and unit taps go to a
 * NameInterface set by the owner, and map and danweiMap record which positions currently have an
 * empty dosage or unit.
 */
package com.jalvovo.bloodsugar.ui.input.drug.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.PreditionDrugs;
import com.jalvovo.bloodsugar.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 录入用药列表 adapter
 */
public class InputDrugAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private Context context;
	private List<PreditionDrugs> listDrugs;
	public int selectPosition;
	/**
	 * Width of each row's right-hand delete area, taken from the list view.
	 */
	private int mRightWidth = 0;
	/**
	 * Keys are positions written as strings; an entry means that row's dosage is empty, and
	 * danweiMap does the same for the unit.
	 */
	private Map<String, Integer> map = new HashMap<String, Integer>();
	private Map<String, Integer> danweiMap = new HashMap<String, Integer>();

	public InputDrugAdapter(Context context, int mRightWidth)
	{
		this.context = context;
		this.mRightWidth = mRightWidth;
		this.mInflater = LayoutInflater.from(context);
		listDrugs = new ArrayList<PreditionDrugs>();
	}

	/**
	 * Replaces the list reference without notifying the view. Both maps are cleared because their
	 * positions belong to the old list.
	 */
	public void changeData(List<PreditionDrugs> listDrugs)
	{
		this.listDrugs = listDrugs;
		map.clear();
		danweiMap.clear();
	}

	@Override
	public int getCount()
	{
		return listDrugs.size();
	}

	@Override
	public PreditionDrugs getItem(int position)
	{
		return listDrugs.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		View view = null;
		if (convertView == null)
		{
			view = mInflater.inflate(R.layout.drug_item, null);
			holder = new ViewHolder();
			holder.mName = (TextView) view.findViewById(R.id.drug_name);
			holder.mDanwei = (TextView) view.findViewById(R.id.drug_danwei);
			holder.mShuliang = (EditText) view.findViewById(R.id.drug_shuliang);
			holder.mAdapterLeft = (RelativeLayout) view.findViewById(R.id.item_left);
			holder.mAdapterRight = (RelativeLayout) view.findViewById(R.id.item_right);
			// Attached once per inflated row; the watchers find their row through the tags, so
			// they stay correct after the row is recycled.
			holder.mShuliang.addTextChangedListener(new MyTextWatcher(holder, 1));
			holder.mDanwei.addTextChangedListener(new MyTextWatcher(holder, 2));
			view.setTag(holder);
		} else
		{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		holder.mAdapterLeft.setLayoutParams(lp1);
		// 设置item右侧按钮的宽度
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.mAdapterRight.setLayoutParams(lp2);
		
		// Tags are set before the setText calls below because those calls fire MyTextWatcher,
		// which uses the tags to pick the item it updates.
		holder.mDanwei.setTag(position);
		holder.mShuliang.setTag(position);
		// This if covers only the next statement, so the input filter is also added once per
		// inflated row.
		if (convertView == null)
		holder.mShuliang.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Keeps at most one digit after the point: for 2.345, 5-1-1 gives 3, which is
				// above 1, so the text is cut to 2.3.
				if (s.toString().contains("."))
				{
					if (s.length() - 1 - s.toString().indexOf(".") > 1)
					{
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
						holder.mShuliang.setText(s);
						holder.mShuliang.setSelection(s.length());
					}
				}
				// A lone point becomes 0. with the cursor placed after it.
				if (s.toString().trim().substring(0).equals("."))
				{
					s = "0" + s;
					holder.mShuliang.setText(s);
					holder.mShuliang.setSelection(2);
				}

				// A leading zero may only be followed by a point, so 05 is cut back to 0 while 0.5
				// is kept; each setText here runs these watchers again on the new text.
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1)
				{
					if (!s.toString().substring(1, 2).equals("."))
					{
						holder.mShuliang.setText(s.subSequence(0, 1));
						holder.mShuliang.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
		// Names longer than six characters show their first six characters followed by ..., so an
		// eight-character name loses its last two.
		if (listDrugs.get(position).getName().length() <= 6)
		{
			holder.mName.setText(listDrugs.get(position).getName());
		} else
		{
			holder.mName.setText(listDrugs.get(position).getName().substring(0, 6) + "...");
		}
		String dosage = listDrugs.get(position).getDosage();
		if (StringUtils.isNotEmpty(dosage))
		{
			holder.mShuliang.setText(dosage);
			if (map.get(String.valueOf(position)) != null)
			{
				map.remove(String.valueOf(position));
			}
		} else
		{
			map.put(String.valueOf(position), position);
			holder.mShuliang.setText("");
		}
		String dw = listDrugs.get(position).getUnit();
		if (StringUtils.isNotEmpty(dw))
		{
			holder.mDanwei.setText(dw);
			if(danweiMap.get(String.valueOf(position)) != null)
			{
				danweiMap.remove(String.valueOf(position));
			}
		} else
		{
			// Shown when the item has no unit; this setText fires the unit watcher, which then
			// stores 其他 as the item's unit.
			holder.mDanwei.setText("其他");
			danweiMap.put(String.valueOf(position), position);
		}
		// Listeners are set again on every bind so the captured position matches the row's current
		// item.
		holder.mAdapterRight.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (nameInterface != null)
				{
					nameInterface.del(position);
				}
			}
		});
		holder.mDanwei.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (nameInterface != null)
				{
					// Passes the unit view so the owner can change its text once the unit popup
					// returns.
					nameInterface.danwei(position,holder.mDanwei);
				}
			}
		});
		return view;
	}

	private NameInterface nameInterface;

	public interface NameInterface
	{
		void change(int position, String shuliang, int type);

		void del(int position);

		void danwei(int position, TextView tV);
	}

	public void setNameInterface(NameInterface nameInterface)
	{
		this.nameInterface = nameInterface;
	}

	class MyTextWatcher implements TextWatcher
	{

		private ViewHolder mHolder;
		private int type;

		public MyTextWatcher(ViewHolder holder, int type)
		{
			mHolder = holder;
			this.type = type;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Type 1 handles the dosage and type 2 the unit. Each reads the view's text rather
			// than s, sets it on the item at the tagged position, updates the empty-field map and
			// then notifies the owner.
			if (type == 1)
			{
				int position = (Integer) mHolder.mShuliang.getTag();
				String str = mHolder.mShuliang.getText().toString();
				if (StringUtils.isEmpty(str))
				{
					map.put(String.valueOf(position), position);
				} else
				{
					if (map.get(String.valueOf(position)) != null)
					{
						map.remove(String.valueOf(position));
					}
				}
				getItem(position).setDosage(str);
				if (nameInterface != null)
				{
					nameInterface.change(position, str, type);
				}
			} else if (type == 2)
			{
				int position = (Integer) mHolder.mDanwei.getTag();
				String str = mHolder.mDanwei.getText().toString();
				if (StringUtils.isEmpty(str))
				{
					danweiMap.put(String.valueOf(position), position);
				} else
				{
					if (danweiMap.get(String.valueOf(position)) != null)
					{
						danweiMap.remove(String.valueOf(position));
					}
				}
				getItem(position).setUnit(str);
				if (nameInterface != null)
				{
					nameInterface.change(position, str, type);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}
	}

	class ViewHolder
	{
		public TextView mName;
		public TextView mDanwei;
		public EditText mShuliang;
		public RelativeLayout mAdapterLeft;
		public RelativeLayout mAdapterRight;
	}
}
