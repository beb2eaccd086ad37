package com.talletia.tao.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Null-tolerant string helpers: equality that treats two nulls as equal, literal splitting and
 * replacing without regular expressions, substring and array membership tests, and scanning for
 * marker-prefixed names. None of them throws on null input; each returns null, false, an empty
 * array or the input itself.
 */
public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean compare(String s1, String s2) {
		return s1 == null ? s2 == null : s1.equals(s2);
	}

	public static boolean compareIgnorCase(String s1, String s2) {
		return s1 == null ? s2 == null : s1.equalsIgnoreCase(s2);
	}

	/**
	 * splits s at each occurrence of the literal separator sep
	 */
	public static String[] split(String s, String sep) {
		if (s == null)
			return null;
		// An empty separator would match at every index without advancing, so the whole string is
		// returned as one item.
		if (isEmpty(sep))
			return new String[] { s };
		List items = new ArrayList();
		int start = 0;
		int pos;
		// Separators at the ends give empty items: split(",a,", ",") yields "", "a" and "".
		while ((pos = s.indexOf(sep, start)) >= 0) {
			items.add(s.substring(start, pos));
			start = pos + sep.length();
		}
		items.add(s.substring(start));
		return (String[]) items.toArray(new String[items.size()]);
	}

	/**
	 * Replaces the literal from with to and continues scanning after each replacement, so replaced
	 * text is never rescanned; once stops after the first hit. For example, replace("aaa", "aa",
	 * "b", false) gives "ba".
	 */
	public static String replace(String src, String from, String to, boolean once) {
		if (src == null || isEmpty(from))
			return src;
		StringBuffer buf = new StringBuffer();
		int start = 0;
		int pos;
		while ((pos = src.indexOf(from, start)) >= 0) {
			buf.append(src.substring(start, pos)).append(to);
			start = pos + from.length();
			if (once)
				break;
		}
		return buf.append(src.substring(start)).toString();
	}

	public static boolean contains(String s, String sub) {
		return s != null && sub != null && s.indexOf(sub) >= 0;
	}

	public static boolean contains(String[] a, String s) {
		if (a == null)
			return false;
		for (int i = 0; i < a.length; i++)
			if (compare(a[i], s))
				return true;
		return false;
	}

	public static boolean containsIgnoreCase(String s, String sub) {
		// Both sides are lower-cased with the default locale before the search.
		return s != null && sub != null && s.toLowerCase().indexOf(sub.toLowerCase()) >= 0;
	}

	/**
	 * head is stripped only when s starts with it; otherwise s comes back as given.
	 */
	public static String deleteHead(String s, String head) {
		if (s != null && !isEmpty(head) && s.startsWith(head))
			return s.substring(head.length());
		return s;
	}

	/**
	 * the tokens of s made of marker and the name that follows it, marker included
	 */
	public static String[] findSepcialItem(String s, String marker) {
		List items = new ArrayList();
		if (s == null || isEmpty(marker))
			return new String[0];
		int pos = s.indexOf(marker);
		while (pos >= 0) {
			int end = pos + marker.length();
			// The name runs over Java identifier characters but stops at $. So in "$a.b$c" with
			// marker "$", the tokens are "$a" and "$c".
			while (end < s.length() && Character.isJavaIdentifierPart(s.charAt(end)) && s.charAt(end) != '$')
				end++;
			// A marker with no name after it is skipped, and the search resumes past it.
			if (end > pos + marker.length())
				items.add(s.substring(pos, end));
			pos = s.indexOf(marker, end);
		}
		return (String[]) items.toArray(new String[items.size()]);
	}

	/**
	 * Keeps the items of a that also occur in b, in a's order and with a's duplicates; null
	 * entries match null entries.
	 */
	public static String[] findSameness(String[] a, String[] b) {
		List items = new ArrayList();
		if (a != null)
			for (int i = 0; i < a.length; i++)
				if (contains(b, a[i]))
					items.add(a[i]);
		return (String[]) items.toArray(new String[items.size()]);
	}
}
