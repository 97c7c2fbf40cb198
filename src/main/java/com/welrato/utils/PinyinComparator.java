package com.welrato.utils;

import java.util.Comparator;

/** Orders by letter A to Z with "#" last, then by the name's pinyin. */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		String l1 = o1.getSortLetters(), l2 = o2.getSortLetters();
		if (!l1.equals(l2)) {
			if (l1.equals("#")) return 1;
			if (l2.equals("#")) return -1;
			return l1.compareTo(l2);
		}
		CharacterParser parser = CharacterParser.getInstance();
		return parser.getSpelling(o1.getName()).compareToIgnoreCase(parser.getSpelling(o2.getName()));
	}
}
