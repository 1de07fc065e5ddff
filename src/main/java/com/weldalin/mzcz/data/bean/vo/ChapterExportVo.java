/*
 * Chapter name and content passed between components as a Parcelable, where only the name travels
 * in the Parcel and the content goes through the shared static Constants.firstValue.
 */
package com.weldalin.mzcz.data.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldalin.mzcz.data.group.Constants;

/**
 * @description 章节内容导出实体
 */
public class ChapterExportVo implements Parcelable
{
    public String name;
    public String content;

    public ChapterExportVo()
    {
    }
    public ChapterExportVo(String name, String content)
    {
        this.name = name;
        this.content = content;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Each write overwrites the static slot, so the last written content is what any later
        // read sees.
        dest.writeString(this.name);
        // 内容不写入 Parcel，经 Constants 的静态字段中转
        Constants.firstValue = this.content;
    }

    protected ChapterExportVo(Parcel in)
    {
        // Must run after the matching write; reading reuses the slot without clearing it.
        this.name = in.readString();
        // 内容不从 Parcel 读取，经 Constants 的静态字段中转
        this.content = Constants.firstValue;
    }

    public static final Creator<ChapterExportVo> CREATOR = new Creator<ChapterExportVo>()
    {
        @Override
        public ChapterExportVo createFromParcel(Parcel source)
        {
            return new ChapterExportVo(source);
        }

        @Override
        public ChapterExportVo[] newArray(int size)
        {
            return new ChapterExportVo[size];
        }
    };
}
