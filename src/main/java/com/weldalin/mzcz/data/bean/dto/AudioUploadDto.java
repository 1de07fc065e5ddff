package com.weldalin.mzcz.data.bean.dto;

/**
 * 音频上传返回
 */
public class AudioUploadDto {
    /**
     * 语音URL
     */
    public String voiceUrl;
}
