/*
 * Turns message text with inline markup into either a Spannable for display or an HTML string. The
 * markup covers bracketed emoji or text tags, #topic# pairs, mentions wrapped in $%$ and
 * short-link ids wrapped in %$%. buildSpannable handles one form per call, in that priority order,
 * and recurses on the plain pieces between markers so that later forms are still found. toHtml
 * instead runs each form as a stage over the whole string and escapes raw text before any anchor
 * tags are added. parseKankanList turns a JSON array of strings into a KankanList.
 */
package com.weldatix.mobile.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.entity.KankanList;
import com.weldatix.mobile.entity.Kankan_new_Entity;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RichText
{

	/**
	 * sp转px
	 */
	public static int spToPx(Context context, float spValue)
	{
		// Adding 0.5 rounds to the nearest pixel: 13 sp at a scaled density of 1.5 gives 19.5 +
		// 0.5, which is cast to 20.
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}

	public static SpannableStringBuilder buildSpannable(String txt, Context context)
	{
		SpannableStringBuilder sb = new SpannableStringBuilder();

		if (txt.contains("[") && txt.contains("]"))
		{
			int i = txt.indexOf("[");
			int j = txt.indexOf("]");
			// Each pass consumes the text up to the first "]". The loop stops once no "[" comes
			// before a "]" in the remainder; after the loop, text up to a "]" that comes first is
			// split off, and the rest is handled by the recursion.
			while (i >= 0 && j > i)
			{
				// Text before the bracket is recursed so that it can still hold other markup.
				sb.append(buildSpannable(txt.substring(0, i), context));

				String str = txt.substring(i, j + 1);

				// A bracketed token with no emoji entry is not appended at all; a known token
				// whose drawable id is 0 stays as literal text.
				if (EmojiTable.getHtml(str) != null)
				{
					int key = EmojiTable.getDrawableId(str);
					if (key == 0)
					{
						SpannableString spannableString = new SpannableString(str);
						sb.append(spannableString);
					}
					else
					{
						SpannableString spannableString = new SpannableString(str);
						Drawable drawable = context.getResources().getDrawable(key);
						int size = spToPx(context, context.getResources().getDimension(R.dimen.fontsize_content_small_text));
						drawable.setBounds(0, 0, size, size);
						spannableString.setSpan(new DrawableImageSpan(drawable, 0), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						sb.append(spannableString);
					}
				}

				if (txt.length() - 1 > j)
				{
					str = txt.substring(j + 1);
				}
				else
				{
					str = "";
				}
				i = str.indexOf("[");
				j = str.indexOf("]");
				txt = str;

			}
			// This split keeps the recursion finite: if a "]" before "[" stayed in place, the call
			// below would receive the same text again and never end.
			if (j >= 0 && i > j)
			{
				sb.append(buildSpannable(txt.substring(0, j + 1), context));
				txt = txt.substring(j + 1);
			}
			sb.append(buildSpannable(txt, context));

		}
		else if (txt.contains("$%$"))
		{
			// Pieces alternate between plain text and mention bodies, so "a$%$Tom,42$%$b" gives
			// [a, Tom,42, b]. A name,id body shows the name with a clickable span that carries the
			// id; a body without a comma is shown as plain text.
			String[] strs = txt.split("\\$\\%\\$");
			for (int k = 0; k < strs.length; k++)
			{
				if (k % 2 == 0)
				{
					sb.append(buildSpannable(strs[k], context));
				}
				else
				{
					String[] parts = strs[k].split(",", -1);
					SpannableString spanSring = new SpannableString(parts[0]);
					if (parts.length > 1)
					{
						spanSring.setSpan(new ClickableLinkSpan(context, parts[1], null, 1), 0, spanSring.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					sb.append(spanSring);
				}
			}
		}
		else if (txt.contains("#"))
		{
			// The appended $%$ sentinel stops a trailing "#" from dropping the last empty piece:
			// "x#tag#" splits into [x, tag, $%$], so tag is the linked odd piece, and the sentinel
			// is cut from the last piece. This branch runs only when txt has no $%$, so the
			// sentinel cannot collide with real text.
			String[] strs = (txt + "$%$").split("#");
			for (int k = 0; k < strs.length; k++)
			{

				if (k != strs.length - 1)
				{
					if (k % 2 == 0)
					{
						sb.append(buildSpannable(strs[k], context));
					}
					else
					{
						SpannableString spanSring = new SpannableString("#" + strs[k] + "#");
						spanSring.setSpan(new ClickableLinkSpan(context, null, null, 2), 0, spanSring.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						sb.append(spanSring);
					}

				}
				else
				{
					if (k % 2 == 0)
					{
						sb.append(strs[k].substring(0, strs[k].length() - 3));
					}
					else
					{
						sb.append("#" + strs[k].substring(0, strs[k].length() - 3));
					}
				}
			}
		}
		else if (txt.contains("%$%"))
		{
			// Odd pieces become the fixed short-link prefix plus an id, taken from the second
			// comma field when there is one; the span's last argument is 3 with a comma and 1
			// without.
			String[] strs = txt.split("\\%\\$\\%");
			for (int k = 0; k < strs.length; k++)
			{
				if (k % 2 == 0)
				{
					sb.append(buildSpannable(strs[k], context));
				}
				else
				{
					if (strs[k].split(",").length > 1)
					{
						SpannableString linkSpan = new SpannableString("http://shortlink.example/" + strs[k].split(",")[1]);
						linkSpan.setSpan(new ClickableLinkSpan(context, null, null, 3), 0, linkSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						sb.append(linkSpan);
					}
					else
					{
						SpannableString linkSpan = new SpannableString("http://shortlink.example/" + strs[k]);
						linkSpan.setSpan(new ClickableLinkSpan(context, null, null, 1), 0, linkSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						sb.append(linkSpan);
					}

				}
			}

		}
		else
		{
			SpannableString spannableString = new SpannableString(txt);
			sb.append(spannableString);
		}
		return sb;
	}

	// 将文本信息转为KankanList
	public static KankanList parseKankanList(String textString)
	{
		KankanList kankanList = new KankanList();
		List<Kankan_new_Entity> kankans = new ArrayList<Kankan_new_Entity>();

		try
		{
			JSONArray jsonArray = new JSONArray(textString);
			if (jsonArray.length() > 0)
			{
				for (int i = 0; i < jsonArray.length(); i++)
				{
					kankans.add((Kankan_new_Entity) JsonUtils.fromJsonQuietly(jsonArray.getString(i), Kankan_new_Entity.class));
				}
			}
			kankanList.setList(kankans);
		}
		catch (JSONException e)
		{
			e.getStackTrace();
		}

		return kankanList;
	}

	// 将文本信息转为Html
	public static String toHtml(String textString)
	{
		String content = textString;
		if (null == content)
		{
			return "";
		}
		// Each bracketed token becomes emoji HTML, or for a text tag its escaped txt value from
		// TextTagParser; text outside the brackets is escaped. Escaping happens here, before the
		// later stages insert anchor tags, so the generated markup is left intact.
		if (content.contains("[") && content.contains("]"))
		{
			StringBuffer sb = new StringBuffer();

			int i = content.indexOf("[");
			int j = content.indexOf("]");

			while (i >= 0 && j > i)
			{
				String str1 = content.substring(0, i);
				String str2 = content.substring(i, j + 1);
				LogManager.logError("KANKAN", "侃侃内容(中括号未转义):" + str2);
				if (EmojiTable.getHtml(str2) != null)
				{
					str2 = EmojiTable.getHtml(str2);
					LogManager.logError("KANKAN", "侃侃内容(中括号转义[表情]):" + str2);
				}
				else
				{
					str2 = escapeHtml(TextTagParser.extractTxt(str2));
				}
				LogManager.logError("KANKAN", "侃侃内容(中括号转义后):" + str2);
				sb.append(escapeHtml(str1));
				sb.append(str2);

				if (content.length() - 1 > j)
				{
					str2 = content.substring(j + 1);
				}
				else
				{
					str2 = "";
				}
				i = str2.indexOf("[");
				j = str2.indexOf("]");
				content = str2;

			}
			sb.append(escapeHtml(content));
			content = sb.toString();
		}
		else
		{
			content = escapeHtml(content);
		}

		// Uses the same $%$ sentinel as buildSpannable: even pieces are copied, and odd pieces
		// become anchors whose href starts with "#".
		if (content.contains("#"))
		{
			StringBuffer sb = new StringBuffer();
			String[] strs = (content + "$%$").split("#");
			for (int k = 0; k < strs.length; k++)
			{

				if (k != strs.length - 1)
				{
					if (k % 2 == 0)
					{

						sb.append(strs[k]);

					}
					else
					{

						sb.append("<a href=\"#" + strs[k] + "\">#" + strs[k] + "#</a>");
					}
				}
				else
				{// 最后一段带有补上的"$%$"，去掉它
					if (k % 2 == 0)
					{

						sb.append(strs[k].substring(0, strs[k].length() - 3));
					}
					else
					{

						sb.append("#" + strs[k]);
					}
				}

			}
			content = sb.toString();
		}
		// With name,id the type defaults to 0, so "Tom,42" gives href "$%$42 0" and the text @Tom.
		// A body without a comma, or with more than three fields, is dropped.
		if (content.contains("$%$"))
		{
			StringBuffer sb = new StringBuffer();
			String[] strs = content.split("\\$\\%\\$");
			for (int k = 0; k < strs.length; k++)
			{
				if (k % 2 == 0)
				{
					sb.append(strs[k]);
				}
				else
				{
					if (strs[k].split(",").length > 1)
					{
						String[] parts = strs[k].split(",");
						if (parts.length == 3)
						{
							sb.append("<a href=\"$%$" + parts[1] + " " + parts[2] + "\">@" + parts[0] + "</a>");
						}
						else if (parts.length == 2)
						{
							sb.append("<a href=\"$%$" + parts[1] + " " + 0 + "\">@" + parts[0] + "</a>");
						}

					}

				}
			}
			content = sb.toString();

		}
		if (content.contains("%$%"))
		{
			StringBuffer sb = new StringBuffer();
			// The href keeps the %$% marker in front of the prefixed link, while the visible text
			// shows only the link.
			String[] strs = content.split("\\%\\$\\%");
			for (int k = 0; k < strs.length; k++)
			{
				if (k % 2 == 0)
				{
					sb.append(strs[k]);
				}
				else
				{
					if (strs[k].split(",").length > 1)
					{
						sb.append("<a href=\"%$%http://shortlink.example/" + strs[k].split(",")[1] + "\">http://shortlink.example/" + strs[k].split(",")[1] + "</a>");

					}
					else
					{
						sb.append("<a href=\"%$%http://shortlink.example/" + strs[k] + "\">http://shortlink.example/" + strs[k] + "</a>");
					}

				}
			}
			content = sb.toString();

		}

		// Newlines are converted last, after escaping, so the inserted tag is not escaped.
		content = content.replaceAll("\n", "<br/>");
		return content;
	}

	public static String escapeHtml(String text)
	{
		// Replacing "&" first stops the entities added by the later replacements from being
		// escaped again: "<a&b>" gives "&lt;a&amp;b&gt;".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
