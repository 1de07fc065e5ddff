package com.weldalin.mzcz.data.bean.dto;

import java.util.List;

/**
 * 分页数据
 */
public class PageList<T> {
    public List<T> list;
    public int size;        // 当前页条数
    public int total;       // 总条数
    public int lastPage;    // 最后一页页码
    public boolean hasNextPage;
}
