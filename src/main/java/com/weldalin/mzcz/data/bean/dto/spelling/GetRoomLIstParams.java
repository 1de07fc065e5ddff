/*
 * Room list query filters; every field is a primitive int, so any filter left unset stays 0.
 */
package com.weldalin.mzcz.data.bean.dto.spelling;

public class GetRoomLIstParams {

    /** 筛选项Id **/
    public int gameType;//1单排单场2多排多场3
    public int roomType;
    public int peopleMin;
    public int peopleMax;
    public int timeMin;
    public int timeMax;
    public int wordsMin;
    public int wordsMax;
    public int openPassword;
    public int status;

}
