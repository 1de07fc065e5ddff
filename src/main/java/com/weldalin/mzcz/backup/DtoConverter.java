/*
 * Converts lists of stored records (Book, BookChapter, BookOutline, settings, volumes,
 * inspirations) to and from the DTO shapes that carry `Uuid`-named fields, plus a one-way
 * conversion of writing-record segments. Every method copies its input into a new list element by
 * element, renaming fields on the way; for example, the record's bookId becomes the DTO's
 * bookUuid. Input that fails the not-empty check gives Collections.emptyList(), which is immutable
 * and must not be added to. Chapters also carry change-detection state: toChapters seeds a content
 * hash, and toChapterDtos compares against it and may change the chapter records passed in.
 */
package com.weldalin.mzcz.backup;

import com.weldalin.mzcz.data.bean.dto.BookChapterDto;
import com.weldalin.mzcz.data.bean.dto.BookChapterHistoryDto;
import com.weldalin.mzcz.data.bean.dto.BookDto;
import com.weldalin.mzcz.data.bean.dto.BookGroupDto;
import com.weldalin.mzcz.data.bean.dto.BookOutlineDto;
import com.weldalin.mzcz.data.bean.dto.BookSettingDto;
import com.weldalin.mzcz.data.bean.dto.BookSettingGroupDto;
import com.weldalin.mzcz.data.bean.dto.BookVolumeDto;
import com.weldalin.mzcz.data.bean.dto.InspirationDto;
import com.weldalin.mzcz.data.bean.dto.WriteRecordDto;
import com.weldalin.mzcz.data.bean.po.Book;
import com.weldalin.mzcz.data.bean.po.BookChapter;
import com.weldalin.mzcz.data.bean.po.BookChapterHistory;
import com.weldalin.mzcz.data.bean.po.BookGroup;
import com.weldalin.mzcz.data.bean.po.BookOutline;
import com.weldalin.mzcz.data.bean.po.BookSetting;
import com.weldalin.mzcz.data.bean.po.BookSettingGroup;
import com.weldalin.mzcz.data.bean.po.BookVolume;
import com.weldalin.mzcz.data.bean.po.Inspiration;
import com.weldalin.mzcz.data.bean.po.WriteRecordSegment;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.StringUtils3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DtoConverter {

    // Chapter
    public static List<BookChapter> toChapters(List<BookChapterDto> chapterDtos) {
        // Collections.emptyList() is shared and immutable, so a caller that adds to the result of
        // an empty conversion gets UnsupportedOperationException.
        if (!CollectionUtils.isCollectionNotEmpty(chapterDtos)) return Collections.emptyList();
        List<BookChapter> chapters = new ArrayList<>();
        for (BookChapterDto chapterDto : chapterDtos) {
            BookChapter chapter = new BookChapter();
            // The DTO's book, volume and chapter uuids become the record's ids directly, with no
            // lookup or change.
            chapter.bookId = chapterDto.bookUuid;
            chapter.bookVolumeId = chapterDto.volumeUuid;
            chapter.bookChapterId = chapterDto.chapterUuid;
            // Title and content go through nullToDefault, and the hash at the usnCode step is
            // taken on the value that content gets here.
            chapter.title = StringUtils3.nullToDefault(chapterDto.chapterTitle);
            chapter.content = StringUtils3.nullToDefault(chapterDto.content);
            chapter.wordsCount = chapterDto.wordsCount;
            chapter.createTime = chapterDto.createTime;
            chapter.updateTime = chapterDto.updateTime;
            chapter.deleteTime = chapterDto.deleteTime;
            // Seeding usnCode with the hash of the received content makes a later toChapterDtos
            // call see the chapter as unchanged and send -1 until the content is edited locally.
            chapter.usnCode = chapter.content.hashCode();
            // The DTO's counter is kept as is; toChapterDtos adds one to it only when the content
            // hash changes.
            chapter.lastUpdateUsn = chapterDto.lastUpdateUsn;
            chapter.sort = chapterDto.sort;
            chapter.status = chapterDto.status;
            chapters.add(chapter);
        }
        return chapters;
    }

    public static List<BookChapterHistory> toChapterHistories(List<BookChapterHistoryDto> chapterHistoryDtos) {
        if (!CollectionUtils.isCollectionNotEmpty(chapterHistoryDtos)) return Collections.emptyList();
        List<BookChapterHistory> chapterHistories = new ArrayList<>();
        for (BookChapterHistoryDto historyDto : chapterHistoryDtos) {
            BookChapterHistory history = new BookChapterHistory();
            history.bookId = historyDto.bookUuid;
            history.bookVolumeId = historyDto.volumeUuid;
            history.bookChapterId = historyDto.chapterUuid;
            history.historyId = historyDto.uuid;
            // History title and content are copied without nullToDefault, so null values from the
            // DTO stay null.
            history.title = historyDto.chapterTitle;
            history.content = historyDto.content;
            history.wordsCount = historyDto.wordsCount;
            history.createTime = historyDto.createTime;
            chapterHistories.add(history);
        }
        return chapterHistories;
    }

    public static List<BookChapterHistoryDto> toChapterHistoryDtos(List<BookChapterHistory> chapterHistories) {
        if (!CollectionUtils.isCollectionNotEmpty(chapterHistories)) return Collections.emptyList();
        List<BookChapterHistoryDto> chapterHistoryDtos = new ArrayList<>();
        for (BookChapterHistory history : chapterHistories) {
            BookChapterHistoryDto historyDto = new BookChapterHistoryDto();
            // Mirrors toChapterHistories field for field, so a round trip keeps every history
            // field it maps.
            historyDto.bookUuid = history.bookId;
            historyDto.volumeUuid = history.bookVolumeId;
            historyDto.chapterUuid = history.bookChapterId;
            historyDto.uuid = history.historyId;
            historyDto.chapterTitle = history.title;
            historyDto.content = history.content;
            historyDto.wordsCount = history.wordsCount;
            historyDto.createTime = history.createTime;
            chapterHistoryDtos.add(historyDto);
        }
        return chapterHistoryDtos;
    }

    public static List<BookChapterDto> toChapterDtos(List<BookChapter> chapters) {
        // Besides building DTOs, this loop writes back to the input chapters' lastUpdateUsn and
        // usnCode, so callers should save the records after the call to keep the counters in step.
        if (!CollectionUtils.isCollectionNotEmpty(chapters)) return Collections.emptyList();
        List<BookChapterDto> chapterDtos = new ArrayList<>();
        for (BookChapter chapter : chapters) {
            BookChapterDto chapterDto = new BookChapterDto();
            chapterDto.bookUuid = chapter.bookId;
            chapterDto.volumeUuid = chapter.bookVolumeId;
            chapterDto.chapterUuid = chapter.bookChapterId;
            // Title and content are sent as stored, with no null default on the way out.
            chapterDto.chapterTitle = chapter.title;
            chapterDto.content = chapter.content;
            chapterDto.wordsCount = chapter.wordsCount;
            chapterDto.createTime = chapter.createTime;
            chapterDto.updateTime = chapter.updateTime;
            chapterDto.deleteTime = chapter.deleteTime;
            /// 内容有变化时递增 lastUpdateUsn 并更新 usnCode，否则上传 -1
            if (chapter.usnCode != chapter.content.hashCode()) {
                // For example, with usnCode 5, a current hash of 7 and lastUpdateUsn 3, the DTO
                // gets 4, the chapter keeps 4, and usnCode becomes 7, so a second call without
                // edits sends -1.
                chapterDto.lastUpdateUsn = ++chapter.lastUpdateUsn;
                chapter.usnCode = chapter.content.hashCode();
            } else {
                // -1 is what the DTO carries for content that has not changed since the last hash
                // was stored.
                chapterDto.lastUpdateUsn = -1;
            }
            chapterDto.sort = chapter.sort;
            chapterDto.status = chapter.status;
            chapterDtos.add(chapterDto);
        }
        return chapterDtos;
    }

    // Book
    public static List<Book> toBooks(List<BookDto> bookDtos) {
        if (!CollectionUtils.isCollectionNotEmpty(bookDtos)) return Collections.emptyList();
        List<Book> books = new ArrayList<>();
        for (BookDto bookDto : bookDtos) {
            Book book = new Book();
            // Several fields change names between the two shapes: brief to intro, imageUrl to
            // cover, bookType to type, fee to money, and quickInputContent to faster.
            book.bookGroupId = bookDto.groupUuid;
            book.bookId = bookDto.bookUuid;
            book.name = StringUtils3.nullToDefault(bookDto.name);
            book.intro = StringUtils3.nullToDefault(bookDto.brief);
            book.cover = StringUtils3.nullToDefault(bookDto.imageUrl);
            book.type = bookDto.bookType;
            book.typeId = bookDto.bookTypeId;
            book.typeName = StringUtils3.nullToDefault(bookDto.bookTypeName);
            book.money = bookDto.fee;
            book.faster = bookDto.quickInputContent;
            book.createTime = bookDto.createTime;
            book.updateTime = bookDto.updateTime;
            book.sort = bookDto.sort;
            // The DTO's activity flag is turned into a boolean by StringUtils3.toBoolean, and the
            // match start and end times fill the record's activity window.
            book.hasActivity = StringUtils3.toBoolean(bookDto.hasActivity);
            book.activityStartTime = bookDto.matchStartTime;
            book.activityStopTime = bookDto.matchEndTime;
            book.status = bookDto.status;
            books.add(book);
        }
        return books;
    }

    public static List<BookGroup> toBookGroups(List<BookGroupDto> groupDtos) {
        if (!CollectionUtils.isCollectionNotEmpty(groupDtos)) return Collections.emptyList();
        List<BookGroup> groups = new ArrayList<>();
        for (BookGroupDto groupDto : groupDtos) {
            BookGroup group = new BookGroup();
            group.bookGroupId = groupDto.groupUuid;
            // Only the group name gets nullToDefault; the ids, times and status are copied as they
            // are.
            group.name = StringUtils3.nullToDefault(groupDto.name);
            group.createTime = groupDto.createTime;
            group.updateTime = groupDto.updateTime;
            group.status = groupDto.status;
            groups.add(group);
        }
        return groups;
    }

    public static List<BookGroupDto> toBookGroupDtos(List<BookGroup> groups) {
        if (!CollectionUtils.isCollectionNotEmpty(groups)) return Collections.emptyList();
        List<BookGroupDto> bookGroupDtos = new ArrayList<>();
        for (BookGroup group : groups) {
            BookGroupDto groupDto = new BookGroupDto();
            groupDto.groupUuid = group.bookGroupId;
            // The reverse mapping copies the same five fields without defaults.
            groupDto.name = group.name;
            groupDto.createTime = group.createTime;
            groupDto.updateTime = group.updateTime;
            groupDto.status = group.status;
            bookGroupDtos.add(groupDto);
        }
        return bookGroupDtos;
    }

    public static List<BookOutline> toBookOutlines(List<BookOutlineDto> outlineDtos) {
        if (!CollectionUtils.isCollectionNotEmpty(outlineDtos)) return Collections.emptyList();
        List<BookOutline> outlines = new ArrayList<>();
        for (BookOutlineDto outlineDto : outlineDtos) {
            BookOutline outline = new BookOutline();
            outline.bookOutlineId = outlineDto.bookOutlineUuid;
            outline.bookId = outlineDto.bookUuid;
            // Outline title and content are copied without null defaults, unlike chapters and
            // books.
            outline.title = outlineDto.title;
            outline.content = outlineDto.content;
            // The record's words field matches the DTO's wordsCount in both directions.
            outline.words = outlineDto.wordsCount;
            outline.createTime = outlineDto.createTime;
            outline.updateTime = outlineDto.updateTime;
            outline.deleteTime = outlineDto.deleteTime;
            outline.sort = outlineDto.sort;
            outline.status = outlineDto.status;
            outlines.add(outline);
        }
        return outlines;
    }

    public static List<BookOutlineDto> toBookOutlineDtos(List<BookOutline> outlines) {
        if (!CollectionUtils.isCollectionNotEmpty(outlines)) return Collections.emptyList();
        List<BookOutlineDto> outlineDtos = new ArrayList<>();
        for (BookOutline outline : outlines) {
            BookOutlineDto outlineDto = new BookOutlineDto();
            outlineDto.bookOutlineUuid = outline.bookOutlineId;
            outlineDto.bookUuid = outline.bookId;
            outlineDto.title = outline.title;
            outlineDto.content = outline.content;
            outlineDto.wordsCount = outline.words;
            outlineDto.createTime = outline.createTime;
            outlineDto.updateTime = outline.updateTime;
            outlineDto.deleteTime = outline.deleteTime;
            outlineDto.sort = outline.sort;
            outlineDto.status = outline.status;
            outlineDtos.add(outlineDto);
        }
        return outlineDtos;
    }

    /**
     * hasActivity and the activity start and end times are read by toBooks but not written here,
     * so they do not travel from record to DTO.
     */
    public static List<BookDto> toBookDtos(List<Book> books) {
        if (!CollectionUtils.isCollectionNotEmpty(books)) return Collections.emptyList();
        List<BookDto> bookDtos = new ArrayList<>();
        for (Book book : books) {
            BookDto bookDto = new BookDto();
            bookDto.groupUuid = book.bookGroupId;
            bookDto.bookUuid = book.bookId;
            bookDto.name = book.name;
            bookDto.brief = book.intro;
            bookDto.imageUrl = book.cover;
            bookDto.bookType = book.type;
            bookDto.bookTypeId = book.typeId;
            bookDto.bookTypeName = book.typeName;
            bookDto.fee = book.money;
            bookDto.quickInputContent = book.faster;
            bookDto.createTime = book.createTime;
            bookDto.updateTime = book.updateTime;
            bookDto.sort = book.sort;
            bookDto.status = book.status;
            bookDtos.add(bookDto);
        }
        return bookDtos;
    }

    public static List<BookSetting> toBookSettings(List<BookSettingDto> settingDtos) {
        if (!CollectionUtils.isCollectionNotEmpty(settingDtos)) return Collections.emptyList();
        List<BookSetting> bookSettings = new ArrayList<>();
        for (BookSettingDto settingDto : settingDtos) {
            BookSetting setting = new BookSetting();
            // The DTO's bookSettingUuid holds the group id and bookSettingContentUuid holds the
            // setting's own id; parentUuid fills parentId.
            setting.bookSettingGroupId = settingDto.bookSettingUuid;
            setting.bookSettingId = settingDto.bookSettingContentUuid;
            setting.parentId = settingDto.parentUuid;
            setting.title = StringUtils3.nullToDefault(settingDto.title);
            setting.content = StringUtils3.nullToDefault(settingDto.content);
            setting.type = settingDto.type;
            setting.createTime = settingDto.createTime;
            setting.updateTime = settingDto.updateTime;
            setting.sort = settingDto.sort;
            setting.status = settingDto.status;
            bookSettings.add(setting);
        }
        return bookSettings;
    }

    public static List<BookSettingGroup> toBookSettingGroups(List<BookSettingGroupDto> settingDtos) {
        if (!CollectionUtils.isCollectionNotEmpty(settingDtos)) return Collections.emptyList();
        List<BookSettingGroup> bookSettingGroups = new ArrayList<>();
        for (BookSettingGroupDto settingDto : settingDtos) {
            BookSettingGroup setting = new BookSettingGroup();
            setting.bookId = settingDto.bookUuid;
            // Here too the DTO's bookSettingUuid is the group id, the same value that settings in
            // this group carry in bookSettingGroupId.
            setting.bookSettingGroupId = settingDto.bookSettingUuid;
            setting.title = StringUtils3.nullToDefault(settingDto.title);
            setting.type = settingDto.type;
            setting.createTime = settingDto.createTime;
            setting.updateTime = settingDto.updateTime;
            setting.sort = settingDto.sort;
            setting.status = settingDto.status;
            bookSettingGroups.add(setting);
        }
        return bookSettingGroups;
    }

    public static List<BookSettingGroupDto> toBookSettingGroupDtos(List<BookSettingGroup> bookSettingGroups) {
        if (!CollectionUtils.isCollectionNotEmpty(bookSettingGroups)) return Collections.emptyList();
        List<BookSettingGroupDto> settingDtos = new ArrayList<>();
        for (BookSettingGroup setting : bookSettingGroups) {
            BookSettingGroupDto settingDto = new BookSettingGroupDto();
            settingDto.bookUuid = setting.bookId;
            settingDto.bookSettingUuid = setting.bookSettingGroupId;
            settingDto.title = setting.title;
            settingDto.type = setting.type;
            settingDto.createTime = setting.createTime;
            settingDto.updateTime = setting.updateTime;
            settingDto.sort = setting.sort;
            settingDto.status = setting.status;
            settingDtos.add(settingDto);
        }
        return settingDtos;
    }

    public static List<BookSettingDto> toBookSettingDtos(List<BookSetting> bookSettings) {
        if (!CollectionUtils.isCollectionNotEmpty(bookSettings)) return Collections.emptyList();
        List<BookSettingDto> settingDtos = new ArrayList<>();
        for (BookSetting setting : bookSettings) {
            BookSettingDto settingDto = new BookSettingDto();
            // The renames are reversed exactly: the group id goes back into bookSettingUuid and
            // the setting id into bookSettingContentUuid.
            settingDto.bookSettingUuid = setting.bookSettingGroupId;
            settingDto.bookSettingContentUuid = setting.bookSettingId;
            settingDto.parentUuid = setting.parentId;
            settingDto.title = setting.title;
            settingDto.content = setting.content;
            settingDto.type = setting.type;
            settingDto.createTime = setting.createTime;
            settingDto.updateTime = setting.updateTime;
            settingDto.sort = setting.sort;
            settingDto.status = setting.status;
            settingDtos.add(settingDto);
        }
        return settingDtos;
    }

    public static List<BookVolume> toBookVolumes(List<BookVolumeDto> volumeDtos) {
        if (!CollectionUtils.isCollectionNotEmpty(volumeDtos)) return Collections.emptyList();
        List<BookVolume> bookVolumes = new ArrayList<>();
        for (BookVolumeDto volumeDto : volumeDtos) {
            BookVolume volume = new BookVolume();
            volume.bookId = volumeDto.bookUuid;
            volume.bookVolumeId = volumeDto.volumeUuid;
            // The DTO's volumeTitle and brief become the record's title and intro, with null
            // defaults applied.
            volume.title = StringUtils3.nullToDefault(volumeDto.volumeTitle);
            volume.intro = StringUtils3.nullToDefault(volumeDto.brief);
            volume.createTime = volumeDto.createTime;
            volume.updateTime = volumeDto.updateTime;
            volume.deleteTime = volumeDto.deleteTime;
            volume.sort = volumeDto.sort;
            volume.type = volumeDto.type;
            volume.status = volumeDto.status;
            bookVolumes.add(volume);
        }
        return bookVolumes;
    }

    public static List<BookVolumeDto> toBookVolumeDtos(List<BookVolume> bookVolumes) {
        if (!CollectionUtils.isCollectionNotEmpty(bookVolumes)) return Collections.emptyList();
        List<BookVolumeDto> volumeDtos = new ArrayList<>();
        for (BookVolume volume : bookVolumes) {
            BookVolumeDto volumeDto = new BookVolumeDto();
            // The mapping back copies all ten fields without defaults.
            volumeDto.bookUuid = volume.bookId;
            volumeDto.volumeUuid = volume.bookVolumeId;
            volumeDto.volumeTitle = volume.title;
            volumeDto.brief = volume.intro;
            volumeDto.createTime = volume.createTime;
            volumeDto.updateTime = volume.updateTime;
            volumeDto.deleteTime = volume.deleteTime;
            volumeDto.sort = volume.sort;
            volumeDto.type = volume.type;
            volumeDto.status = volume.status;
            volumeDtos.add(volumeDto);
        }
        return volumeDtos;
    }

    // Inspiration
    public static List<Inspiration> toInspirations(List<InspirationDto> dtos) {
        if (!CollectionUtils.isCollectionNotEmpty(dtos)) return Collections.emptyList();
        List<Inspiration> inspirations = new ArrayList<>();
        for (InspirationDto dto : dtos) {
            Inspiration inspiration = new Inspiration();
            inspiration.inspirationId = dto.noteUuid;
            // Title and summary are not sent by the DTO; both are cut from the content, at lengths
            // 20 and 100, through StringUtils3.truncate.
            inspiration.title = StringUtils3.truncate(dto.content, 20);
            inspiration.summary = StringUtils3.truncate(dto.content, 100);
            inspiration.content = StringUtils3.nullToDefault(dto.content);
            // An empty background colour falls back to the theme value of a newly built
            // Inspiration.Theme; otherwise the DTO's colour string is kept.
            inspiration.theme = StringUtils3.isEmpty(dto.bgColor) ? Inspiration.Theme.getThemeValue(new Inspiration.Theme()) : dto.bgColor;
            inspiration.createTime = dto.createTime;
            inspiration.updateTime = dto.updateTime;
            // The DTO has no order field, so every inspiration brought in starts with sort 0.
            inspiration.sort = 0;
            inspiration.status = dto.status;
            inspirations.add(inspiration);
        }
        return inspirations;
    }

    public static List<InspirationDto> toInspirationDtos(List<Inspiration> inspirations) {
        if (!CollectionUtils.isCollectionNotEmpty(inspirations)) return Collections.emptyList();
        List<InspirationDto> dtos = new ArrayList<>();
        for (Inspiration inspiration : inspirations) {
            InspirationDto dto = new InspirationDto();
            dto.noteUuid = inspiration.inspirationId;
            // Only content is sent, not title or summary, since toInspirations rebuilds both from
            // the content.
            dto.content = inspiration.content;
            dto.bgColor = inspiration.theme;
            dto.createTime = inspiration.createTime;
            dto.updateTime = inspiration.updateTime;
            dto.status = inspiration.status;
            dtos.add(dto);
        }
        return dtos;
    }

    // WriteRecord
    public static List<WriteRecordDto> toWriteRecordDtos(List<WriteRecordSegment> segments) {
        // One-way only: segments are turned into DTOs and there is no matching method back.
        if (!CollectionUtils.isCollectionNotEmpty(segments)) return Collections.emptyList();

        List<WriteRecordDto> records = new ArrayList<>();
        for (WriteRecordSegment segment : segments) {
            WriteRecordDto record = new WriteRecordDto();
            record.uuid = segment.uuid;
            record.userUuid = segment.userId;
            record.bookUuid = segment.bookId;
            // Every record is marked with the fixed origin "android".
            record.originType = "android";
            record.pureWords = segment.words;
            record.deleteWords = segment.wordsDelete;
            record.pureChinese = segment.zhWords;
            record.deleteChinese = segment.zhWordsDelete;
            // Speed is always sent as 0, not worked out from words and duration.
            record.speed = 0f;
            // duration must not be null; intValue drops any fractional part before widening to
            // float, so a Double duration of 90.5 is sent as 90.0.
            record.time = (float) segment.duration.intValue();
            record.changeWords = segment.changeWords;
            record.createTime = segment.createTime;
            // Segments are only read for createTime here, so updateTime repeats the creation time.
            record.updateTime = segment.createTime;
            records.add(record);
        }
        return records;
    }
}
