/*
 * Wraps one list of strings in the field named list.
 */
package com.weldalin.mzcz.data.bean.dto.guild;

import java.util.List;

public class GuildIconDto {

    public List<String> list;

}
