/*
 * Each constructor appends one EmojiFilter after the filters the view already has, so input passes
 * through all of them. The filter walks the incoming range one code point at a time and either
 * accepts it unchanged or returns a copy with the matched code points left out.
 */
package com.jalvovo.bloodsugar.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 不接受表情符号的输入框：输入或粘贴的表情被去掉，其余文字照常保留，并提示一次。
 * 布局里设置的其它过滤器（如 maxLength）仍然有效。
 */
public class ContainsEmojiEditText extends EditText {

	public ContainsEmojiEditText(Context context) {
		super(context);
		initFilter();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFilter();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFilter();
	}

	/**
	 * Builds an array one longer than the current filters and puts the emoji filter last, so
	 * filters already set by the super constructor (for example maxLength) are kept rather than
	 * replaced.
	 */
	private void initFilter() {
		InputFilter[] old = getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = new EmojiFilter();
		setFilters(filters);
	}

	private class EmojiFilter implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			boolean found = false;
			// Steps by code point, not by char, so a character above 0xFFFF, stored as a surrogate
			// pair, is tested as one value and skipped as two chars. This first pass only looks
			// for a match, so plain text returns without building a string.
			for (int i = start; i < end;) {
				int cp = Character.codePointAt(source, i);
				if (isEmoji(cp)) {
					found = true;
					break;
				}
				i += Character.charCount(cp);
			}
			if (!found) {
				// null = 原样接受
				return null;
			}
			// Example: "a" + one matched code point + "b" comes back as "ab". A plain String is
			// returned, so any spans on the source are not carried over.
			StringBuilder sb = new StringBuilder(end - start);
			for (int i = start; i < end;) {
				int cp = Character.codePointAt(source, i);
				if (!isEmoji(cp)) {
					sb.appendCodePoint(cp);
				}
				i += Character.charCount(cp);
			}
			// Shown once per filter call that removed something, so text pasted with several emoji
			// gives a single toast.
			Toast.makeText(getContext(), "不支持输入表情", Toast.LENGTH_SHORT).show();
			return sb.toString();
		}
	}

	private static boolean isEmoji(int cp) {
		return (cp >= 0x1F000 && cp <= 0x1FAFF) // 表情、符号、国旗、扑克等
				|| (cp >= 0xE0000 && cp <= 0xE007F) // 标签字符
				|| (cp >= 0x2600 && cp <= 0x27BF) // 杂项符号、装饰符号
				|| (cp >= 0x2B00 && cp <= 0x2BFF) // 星形、箭头类表情
				|| cp == 0xFE0F // 表情变体选择符
				|| cp == 0x200D // 表情连接符
				|| cp == 0x20E3; // 键帽组合符
	}
}
