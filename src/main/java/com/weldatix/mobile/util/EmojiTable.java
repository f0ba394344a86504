/*
 * Holds a fixed table of bracketed emoticon names, such as "[微笑]", built once in a static
 * initializer and read through static getters. Three maps key on the same names: drawableIds gives
 * an R.drawable int, htmlTags gives markup text, and resourceIds gives a decimal string that
 * getResourceId parses. A chosen subset of names, in a set order, is listed in emojiNames and then
 * cut into pages of 23 held in emojiPages, which getPageCount and getPage expose. Every name
 * placed on a page has an entry in all three maps; other names appear in only some of them, so
 * which getter works depends on the name.
 */
package com.weldatix.mobile.util;

import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All state is static and filled when the class is first used; no method of the class adds or
 * removes entries after the static block ends.
 */
public class EmojiTable {
	/**
	 * Each inner list is one page of names in display order; the split loop at the end of the
	 * static block builds them, and nothing adds to them directly.
	 */
	private static ArrayList<List<String>> emojiPages = new ArrayList<List<String>>();

	/**
	 * Ordered source for the pages: 68 names, which the split loop turns into pages of 23, 23 and
	 * 22.
	 */
	private static ArrayList<String> emojiNames = new ArrayList<String>();
	/**
	 * Name to drawable int. Names with an image carry an R.drawable constant, and the rest are
	 * stored with 0.
	 */
	private static Map<String, Integer> drawableIds = new HashMap<String, Integer>();
	/**
	 * Name to markup. Image names map to an img tag whose src is "[face]" followed by the same
	 * digits stored for that name in resourceIds. Other names map to their own bracketed text, so
	 * the token passes through as literal text.
	 */
	private static Map<String, String> htmlTags = new HashMap<String, String>();

	/**
	 * Name to decimal digits held as a String; only the 68 paged names have entries, and none of
	 * the 0-valued or text-only names do.
	 */
	private static Map<String, String> resourceIds = new HashMap<String, String>();
	
	/**
	 * Counts pages, not names; with the current 68 names this is 3. It would be 0 only if
	 * emojiNames were empty, since the split loop would then add nothing.
	 */
	public static int getPageCount() {
		return emojiPages.size();
	}

	/**
	 * The Integer from the map is unboxed on return, so a name absent from drawableIds throws
	 * NullPointerException. "[蜘蛛侠]" and "[傻]", which exist only in htmlTags, are such names. Names
	 * stored with 0 return 0.
	 */
	public static int getDrawableId(String name) {
		return drawableIds.get(name);
	}

	/**
	 * Valid indexes run from 0 to getPageCount() - 1; anything else throws
	 * IndexOutOfBoundsException. The returned list is the one held in emojiPages, not a copy.
	 */
	public static List<String> getPage(int index) {
		return emojiPages.get(index);
	}

	/**
	 * Returns null for any name not in htmlTags; for text-only names like "[惊讶]" the result equals
	 * the input.
	 */
	public static String getHtml(String name) {

		return htmlTags.get(name);
	}

	// unknown names fall back to the pig-head face
	public static int getResourceId(String name) {
		// The lookup is repeated for the parse. The stored "2130837932" for "[微笑]" is below
		// Integer.MAX_VALUE (2147483647), so parseInt returns it unchanged as an int.
		if (resourceIds.get(name) != null) {
			return Integer.parseInt(resourceIds.get(name));
		} else {
			// Reached for every name outside resourceIds. That covers the 0-valued names in
			// drawableIds, such as "[惊讶]", as well as unknown input and null, because
			// HashMap.get(null) returns null here.
			return R.drawable.face_zhu;
		}
	}

	static {
		// The three maps are filled first and the page list last. The split loop reads only
		// emojiNames, so a name added there must also be added to each map for every getter to
		// work on paged entries.
		drawableIds.put("[微笑]", R.drawable.face_xiao);
		drawableIds.put("[大笑]", R.drawable.face_daxiao);
		drawableIds.put("[花痴]", R.drawable.face_huachi);
		drawableIds.put("[傲慢]", R.drawable.face_aoman);
		drawableIds.put("[拜拜]", R.drawable.face_baibai);
		drawableIds.put("[悲剧]", R.drawable.face_beiju);
		drawableIds.put("[弱]", R.drawable.face_bishi);
		drawableIds.put("[鄙视]", R.drawable.face_bishiwuxian);
		drawableIds.put("[发呆]", R.drawable.face_biti);
		drawableIds.put("[闭嘴]", R.drawable.face_bizui);
		drawableIds.put("[大哭]", R.drawable.face_dakuyic);
		drawableIds.put("[大骂]", R.drawable.face_dama);
		drawableIds.put("[顶你]", R.drawable.face_dingni);
		drawableIds.put("[点头笑]", R.drawable.face_diantouxiao);
		drawableIds.put("[汗]", R.drawable.face_dihan);
		drawableIds.put("[惊恐]", R.drawable.face_chaojidihan);
		drawableIds.put("[敲打]", R.drawable.face_chuizi);
		drawableIds.put("[抓狂]", R.drawable.face_fapiqi);
		drawableIds.put("[奋斗]", R.drawable.face_fengdou);
		drawableIds.put("[鼓掌]", R.drawable.face_guzhang);
		drawableIds.put("[打哈欠]", R.drawable.face_dahaqi);
		drawableIds.put("[擦汗]", R.drawable.face_han);
		drawableIds.put("[尴尬]", R.drawable.face_hanhanhan);
		drawableIds.put("[困]", R.drawable.face_heiyanquan);
		drawableIds.put("[白眼]", R.drawable.face_hewowuguan);
		drawableIds.put("[吃惊]", R.drawable.face_jingya);
		// "[惊讶]" sits among the image names but is stored with 0 and has no resourceIds entry,
		// unlike its neighbours. It is also not placed on any page.
		drawableIds.put("[惊讶]", 0);
		drawableIds.put("[哼]", R.drawable.face_jusang);
		drawableIds.put("[可怜]", R.drawable.face_kelian);
		drawableIds.put("[泪]", R.drawable.face_ku);
		drawableIds.put("[骷髅]", R.drawable.face_kulou);
		drawableIds.put("[害羞]", R.drawable.face_meimei);
		drawableIds.put("[坏笑]", R.drawable.face_meiyan);
		drawableIds.put("[怒]", R.drawable.face_nu);
		drawableIds.put("[左哼哼]", R.drawable.face_qie);
		drawableIds.put("[亲亲]", R.drawable.face_qingqing);
		drawableIds.put("[吓]", R.drawable.face_shengma);
		drawableIds.put("[大兵]", R.drawable.face_shibing);
		drawableIds.put("[酷]", R.drawable.face_shuai);
		drawableIds.put("[睡觉]", R.drawable.face_shuijiao);
		drawableIds.put("[疑问]", R.drawable.face_smwenhao);
		drawableIds.put("[偷笑]", R.drawable.face_touxiao);
		drawableIds.put("[吐]", R.drawable.face_tu);
		drawableIds.put("[调皮]", R.drawable.face_tushet);
		drawableIds.put("[挖鼻屎]", R.drawable.face_wabikong);
		drawableIds.put("[无奈]", R.drawable.face_wunaikuqi);
		drawableIds.put("[右哼哼]", R.drawable.face_wushibishi);
		drawableIds.put("[快哭了]", R.drawable.face_wuyu);
		drawableIds.put("[冷汗]", R.drawable.face_xiaodihan);
		drawableIds.put("[可爱]", R.drawable.face_xiusedexiao);
		drawableIds.put("[糗大了]", R.drawable.face_xiusedihan);
		drawableIds.put("[嘘]", R.drawable.face_xu);
		drawableIds.put("[晕]", R.drawable.face_yun);
		drawableIds.put("[阴险]", R.drawable.face_zeixiao);
		drawableIds.put("[委屈]", R.drawable.face_zhege);
		drawableIds.put("[猪头]", R.drawable.face_zhu);
		drawableIds.put("[太阳]", R.drawable.face_sum);
		drawableIds.put("[月亮]", R.drawable.face_moon);
		drawableIds.put("[抱拳]", R.drawable.face_baoquan);
		drawableIds.put("[胜利]", R.drawable.face_yeah);
		drawableIds.put("[爱你]", R.drawable.face_aini);
		drawableIds.put("[不]", R.drawable.face_no);
		drawableIds.put("[勾引]", R.drawable.face_seduce);
		drawableIds.put("[握手]", R.drawable.face_shakehand);
		drawableIds.put("[美味]", R.drawable.face_delicious);
		drawableIds.put("[拳头]", R.drawable.face_fist);
		drawableIds.put("[差劲]", R.drawable.face_chajing);
		drawableIds.put("[得意]", R.drawable.face_crule);
		drawableIds.put("[好的]", R.drawable.face_ok);

		// From here on every drawableIds value is 0. These names have no resourceIds entry, and
		// their htmlTags value is their own text.
		drawableIds.put("[眼瞎]", 0);
		drawableIds.put("[老板]", 0);
		drawableIds.put("[流口水]", 0);
		drawableIds.put("[吃饭]", 0);
		drawableIds.put("[雾霾]", 0);
		drawableIds.put("[流鼻血]", 0);
		drawableIds.put("[雷到]", 0);

		drawableIds.put("[睡觉流口水]", 0);
		drawableIds.put("[梦游]", 0);
		drawableIds.put("[无语]", 0);
		drawableIds.put("[投降]", 0);
		drawableIds.put("[膜拜]", 0);
		drawableIds.put("[苦笑]", 0);

		// The "i8_" names follow the same pattern: 0 here, plain text in htmlTags, and absent from
		// both resourceIds and the pages.
		drawableIds.put("[i8_鄙视]", 0);
		drawableIds.put("[i8_吹口哨]", 0);
		drawableIds.put("[i8_好冷]", 0);
		drawableIds.put("[i8_好奇]", 0);
		drawableIds.put("[i8_很开心]", 0);
		drawableIds.put("[i8_贱]", 0);
		drawableIds.put("[i8_哭]", 0);
		drawableIds.put("[i8_生气]", 0);
		drawableIds.put("[i8_悲伤]", 0);
		drawableIds.put("[i8_睡觉]", 0);
		drawableIds.put("[i8_微笑]", 0);
		drawableIds.put("[i8_疑问]", 0);

		// The digits inside each tag match resourceIds for the same key; for example, "[微笑]"
		// carries 2130837932 in both. Editing one map without the other makes getHtml and
		// getResourceId disagree.
		htmlTags.put("[微笑]", "<img src='[face]2130837932'/>");
		htmlTags.put("[大笑]", "<img src='[face]2130837890'/>");
		htmlTags.put("[花痴]", "<img src='[face]2130837903'/>");
		htmlTags.put("[傲慢]", "<img src='[face]2130837875'/>");
		htmlTags.put("[拜拜]", "<img src='[face]2130837876'/>");
		htmlTags.put("[悲剧]", "<img src='[face]2130837878'/>");
		htmlTags.put("[弱]", "<img src='[face]2130837879'/>");
		htmlTags.put("[鄙视]", "<img src='[face]2130837880'/>");
		htmlTags.put("[发呆]", "<img src='[face]2130837881'/>");
		htmlTags.put("[闭嘴]", "<img src='[face]2130837882'/>");
		htmlTags.put("[大哭]", "<img src='[face]2130837888'/>");
		htmlTags.put("[大骂]", "<img src='[face]2130837889'/>");
		htmlTags.put("[顶你]", "<img src='[face]2130837894'/>");
		htmlTags.put("[点头笑]", "<img src='[face]2130837892'/>");
		htmlTags.put("[汗]", "<img src='[face]2130837893'/>");
		htmlTags.put("[惊恐]", "<img src='[face]2130837884'/>");
		htmlTags.put("[敲打]", "<img src='[face]2130837885'/>");
		htmlTags.put("[抓狂]", "<img src='[face]2130837895'/>");
		htmlTags.put("[奋斗]", "<img src='[face]2130837896'/>");
		htmlTags.put("[鼓掌]", "<img src='[face]2130837898'/>");
		htmlTags.put("[打哈欠]", "<img src='[face]2130837887'/>");
		htmlTags.put("[擦汗]", "<img src='[face]2130837899'/>");
		htmlTags.put("[尴尬]", "<img src='[face]2130837900'/>");
		htmlTags.put("[困]", "<img src='[face]2130837901'/>");
		htmlTags.put("[白眼]", "<img src='[face]2130837902'/>");
		htmlTags.put("[吃惊]", "<img src='[face]2130837904'/>");
		htmlTags.put("[惊讶]", "[惊讶]");
		htmlTags.put("[哼]", "<img src='[face]2130837905'/>");
		htmlTags.put("[可怜]", "<img src='[face]2130837906'/>");
		htmlTags.put("[泪]", "<img src='[face]2130837907'/>");
		htmlTags.put("[骷髅]", "<img src='[face]2130837908'/>");
		htmlTags.put("[害羞]", "<img src='[face]2130837909'/>");
		htmlTags.put("[坏笑]", "<img src='[face]2130837910'/>");
		htmlTags.put("[怒]", "<img src='[face]2130837913'/>");
		htmlTags.put("[左哼哼]", "<img src='[face]2130837915'/>");
		htmlTags.put("[亲亲]", "<img src='[face]2130837916'/>");
		htmlTags.put("[吓]", "<img src='[face]2130837919'/>");
		htmlTags.put("[大兵]", "<img src='[face]2130837920'/>");
		htmlTags.put("[酷]", "<img src='[face]2130837921'/>");
		htmlTags.put("[睡觉]", "<img src='[face]2130837922'/>");
		htmlTags.put("[疑问]", "<img src='[face]2130837923'/>");
		htmlTags.put("[偷笑]", "<img src='[face]2130837925'/>");
		htmlTags.put("[吐]", "<img src='[face]2130837926'/>");
		htmlTags.put("[调皮]", "<img src='[face]2130837927'/>");
		htmlTags.put("[挖鼻屎]", "<img src='[face]2130837928'/>");
		htmlTags.put("[无奈]", "<img src='[face]2130837929'/>");
		htmlTags.put("[右哼哼]", "<img src='[face]2130837930'/>");
		htmlTags.put("[快哭了]", "<img src='[face]2130837931'/>");
		htmlTags.put("[冷汗]", "<img src='[face]2130837933'/>");
		htmlTags.put("[可爱]", "<img src='[face]2130837934'/>");
		htmlTags.put("[糗大了]", "<img src='[face]2130837935'/>");
		htmlTags.put("[嘘]", "<img src='[face]2130837936'/>");
		htmlTags.put("[晕]", "<img src='[face]2130837938'/>");
		htmlTags.put("[阴险]", "<img src='[face]2130837939'/>");
		htmlTags.put("[委屈]", "<img src='[face]2130837940'/>");
		htmlTags.put("[猪头]", "<img src='[face]2130837941'/>");
		htmlTags.put("[太阳]", "<img src='[face]2130837924'/>");
		htmlTags.put("[月亮]", "<img src='[face]2130837911'/>");
		htmlTags.put("[抱拳]", "<img src='[face]2130837877'/>");
		htmlTags.put("[胜利]", "<img src='[face]2130837937'/>");
		htmlTags.put("[爱你]", "<img src='[face]2130837874'/>");
		htmlTags.put("[不]", "<img src='[face]2130837912'/>");
		htmlTags.put("[勾引]", "<img src='[face]2130837917'/>");
		htmlTags.put("[握手]", "<img src='[face]2130837918'/>");
		htmlTags.put("[美味]", "<img src='[face]2130837891'/>");
		htmlTags.put("[拳头]", "<img src='[face]2130837897'/>");
		htmlTags.put("[差劲]", "<img src='[face]2130837883'/>");
		htmlTags.put("[得意]", "<img src='[face]2130837886'/>");
		htmlTags.put("[好的]", "<img src='[face]2130837914'/>");
		// "[蜘蛛侠]" has a text entry here but no drawableIds or resourceIds entry, so getDrawableId
		// throws on it and getResourceId falls back.
		htmlTags.put("[蜘蛛侠]", "[蜘蛛侠]");

		htmlTags.put("[眼瞎]", "[眼瞎]");
		htmlTags.put("[老板]", "[老板]");
		htmlTags.put("[流口水]", "[流口水]");
		htmlTags.put("[吃饭]", "[吃饭]");
		htmlTags.put("[雾霾]", "[雾霾]");
		htmlTags.put("[流鼻血]", "[流鼻血]");
		htmlTags.put("[雷到]", "[雷到]");
		// "[傻]" is like "[蜘蛛侠]": it is present only in htmlTags.
		htmlTags.put("[傻]", "[傻]");

		htmlTags.put("[睡觉流口水]", "[睡觉流口水]");
		htmlTags.put("[梦游]", "[梦游]");
		htmlTags.put("[无语]", "[无语]");
		htmlTags.put("[投降]", "[投降]");
		htmlTags.put("[膜拜]", "[膜拜]");
		htmlTags.put("[苦笑]", "[苦笑]");

		htmlTags.put("[i8_鄙视]", "[i8_鄙视]");
		htmlTags.put("[i8_吹口哨]", "[i8_吹口哨]");
		htmlTags.put("[i8_好冷]", "[i8_好冷]");
		htmlTags.put("[i8_好奇]", "[i8_好奇]");
		htmlTags.put("[i8_很开心]", "[i8_很开心]");
		htmlTags.put("[i8_贱]", "[i8_贱]");
		htmlTags.put("[i8_哭]", "[i8_哭]");
		htmlTags.put("[i8_生气]", "[i8_生气]");
		htmlTags.put("[i8_悲伤]", "[i8_悲伤]");
		htmlTags.put("[i8_睡觉]", "[i8_睡觉]");
		htmlTags.put("[i8_微笑]", "[i8_微笑]");
		htmlTags.put("[i8_疑问]", "[i8_疑问]");

		// Values are stored as strings and parsed on each getResourceId call. The key set equals
		// the non-zero keys of drawableIds.
		resourceIds.put("[微笑]", "2130837932");
		resourceIds.put("[大笑]", "2130837890");
		resourceIds.put("[花痴]", "2130837903");
		resourceIds.put("[傲慢]", "2130837875");
		resourceIds.put("[拜拜]", "2130837876");
		resourceIds.put("[悲剧]", "2130837878");
		resourceIds.put("[弱]", "2130837879");
		resourceIds.put("[鄙视]", "2130837880");
		resourceIds.put("[发呆]", "2130837881");
		resourceIds.put("[闭嘴]", "2130837882");
		resourceIds.put("[大哭]", "2130837888");
		resourceIds.put("[大骂]", "2130837889");
		resourceIds.put("[顶你]", "2130837894");
		resourceIds.put("[点头笑]", "2130837892");
		resourceIds.put("[汗]", "2130837893");
		resourceIds.put("[惊恐]", "2130837884");
		resourceIds.put("[敲打]", "2130837885");
		resourceIds.put("[抓狂]", "2130837895");
		resourceIds.put("[奋斗]", "2130837896");
		resourceIds.put("[鼓掌]", "2130837898");
		resourceIds.put("[打哈欠]", "2130837887");
		resourceIds.put("[擦汗]", "2130837899");
		resourceIds.put("[尴尬]", "2130837900");
		resourceIds.put("[困]", "2130837901");
		resourceIds.put("[白眼]", "2130837902");
		resourceIds.put("[吃惊]", "2130837904");
		resourceIds.put("[哼]", "2130837905");
		resourceIds.put("[可怜]", "2130837906");
		resourceIds.put("[泪]", "2130837907");
		resourceIds.put("[骷髅]", "2130837908");
		resourceIds.put("[害羞]", "2130837909");
		resourceIds.put("[坏笑]", "2130837910");
		resourceIds.put("[怒]", "2130837913");
		resourceIds.put("[左哼哼]", "2130837915");
		resourceIds.put("[亲亲]", "2130837916");
		resourceIds.put("[吓]", "2130837919");
		resourceIds.put("[大兵]", "2130837920");
		resourceIds.put("[酷]", "2130837921");
		resourceIds.put("[睡觉]", "2130837922");
		resourceIds.put("[疑问]", "2130837923");
		resourceIds.put("[偷笑]", "2130837925");
		resourceIds.put("[吐]", "2130837926");
		resourceIds.put("[调皮]", "2130837927");
		resourceIds.put("[挖鼻屎]", "2130837928");
		resourceIds.put("[无奈]", "2130837929");
		resourceIds.put("[右哼哼]", "2130837930");
		resourceIds.put("[快哭了]", "2130837931");
		resourceIds.put("[冷汗]", "2130837933");
		resourceIds.put("[可爱]", "2130837934");
		resourceIds.put("[糗大了]", "2130837935");
		resourceIds.put("[嘘]", "2130837936");
		resourceIds.put("[晕]", "2130837938");
		resourceIds.put("[阴险]", "2130837939");
		resourceIds.put("[委屈]", "2130837940");
		resourceIds.put("[猪头]", "2130837941");
		resourceIds.put("[太阳]", "2130837924");
		resourceIds.put("[月亮]", "2130837911");
		resourceIds.put("[抱拳]", "2130837877");
		resourceIds.put("[胜利]", "2130837937");
		resourceIds.put("[爱你]", "2130837874");
		resourceIds.put("[不]", "2130837912");
		resourceIds.put("[勾引]", "2130837917");
		resourceIds.put("[握手]", "2130837918");
		resourceIds.put("[美味]", "2130837891");
		resourceIds.put("[拳头]", "2130837897");
		resourceIds.put("[差劲]", "2130837883");
		resourceIds.put("[得意]", "2130837886");
		resourceIds.put("[好的]", "2130837914");

		// page 1
		emojiNames.add("[微笑]");
		// The order of adds is the order on the pages: the name at index i lands on page i / 23 at
		// slot i % 23. For example, the 24th name, "[白眼]" at index 23, opens page 2 at slot 0.
		emojiNames.add("[大笑]");
		emojiNames.add("[花痴]");
		emojiNames.add("[傲慢]");
		emojiNames.add("[拜拜]");
		emojiNames.add("[悲剧]");
		emojiNames.add("[鄙视]");
		emojiNames.add("[发呆]");
		emojiNames.add("[闭嘴]");
		emojiNames.add("[大哭]");
		emojiNames.add("[大骂]");
		emojiNames.add("[点头笑]");
		emojiNames.add("[汗]");
		emojiNames.add("[惊恐]");
		emojiNames.add("[敲打]");
		emojiNames.add("[抓狂]");
		emojiNames.add("[奋斗]");
		emojiNames.add("[鼓掌]");
		emojiNames.add("[打哈欠]");
		emojiNames.add("[擦汗]");
		emojiNames.add("[尴尬]");
		emojiNames.add("[怒]");
		emojiNames.add("[困]");
		// page 2
		emojiNames.add("[白眼]");
		emojiNames.add("[吃惊]");
		emojiNames.add("[哼]");
		emojiNames.add("[可怜]");
		emojiNames.add("[泪]");
		emojiNames.add("[害羞]");
		emojiNames.add("[坏笑]");
		emojiNames.add("[左哼哼]");
		emojiNames.add("[右哼哼]");
		emojiNames.add("[亲亲]");
		emojiNames.add("[吓]");
		emojiNames.add("[大兵]");
		emojiNames.add("[酷]");
		emojiNames.add("[得意]");
		emojiNames.add("[睡觉]");
		emojiNames.add("[疑问]");
		emojiNames.add("[偷笑]");
		emojiNames.add("[吐]");
		emojiNames.add("[调皮]");
		emojiNames.add("[挖鼻屎]");
		emojiNames.add("[无奈]");
		emojiNames.add("[快哭了]");
		emojiNames.add("[冷汗]");
		// page 3
		emojiNames.add("[可爱]");
		emojiNames.add("[糗大了]");
		emojiNames.add("[嘘]");
		emojiNames.add("[晕]");
		emojiNames.add("[阴险]");
		emojiNames.add("[委屈]");

		// "[美味]" and the names after it fill out page 3, which ends with 22 names because 68 = 23
		// + 23 + 22.
		emojiNames.add("[美味]");

		emojiNames.add("[骷髅]");
		emojiNames.add("[猪头]");
		emojiNames.add("[抱拳]");
		emojiNames.add("[胜利]");
		emojiNames.add("[爱你]");
		emojiNames.add("[顶你]");
		emojiNames.add("[弱]");
		emojiNames.add("[不]");
		emojiNames.add("[勾引]");
		emojiNames.add("[握手]");
		emojiNames.add("[拳头]");
		emojiNames.add("[差劲]");
		emojiNames.add("[好的]");
		emojiNames.add("[太阳]");
		emojiNames.add("[月亮]");

		// split the names into pages of 23
		List<String> page = new ArrayList<String>();
		// Walks the names once, appending each to the current page and closing the page when it is
		// full or at the last name. Trace: i = 22 closes page 1 with 23 names, i = 45 closes page
		// 2, and i = 67, the last, closes page 3 with 22.
		for (int i = 0; i < emojiNames.size(); i++) {
			page.add(emojiNames.get(i));
			// The second test keeps a partial last page. When the count is an exact multiple of
			// 23, both tests hit at the same i and only one page is added, so an empty page is
			// never stored.
			if ((i + 1) % 23 == 0 || i == emojiNames.size() - 1) {
				emojiPages.add(page);
				// A fresh list is needed because the closed page is now held in emojiPages;
				// reusing it would merge pages. The list made after the final close is never
				// added.
				page = new ArrayList<String>();
			}
		}
	}
}
