/*
 * Groups three lists, holding match conditions, creatable games and quick-start entries, with no
 * behaviour of its own.
 */
package com.weldalin.mzcz.data.bean.doo;

import java.util.List;

public class SpellingInfo {
    public List<SpellingMatchCondition> conditions;
    public List<SpellingPlayMethodListDto> createGames;
    public List<SpellingFastStart> matchGames;
}
