/*
 * Decides at construction which platform video codecs (video/avc and video/hevc) are used for
 * encoding and decoding. The constructor merges per-model profiles, bit fields from
 * SdkEnvironment.CONFIG and CPU checks into the encoderConfig and decoderConfig bit masks. It then
 * probes MediaCodecList for a codec per enabled MIME type and clears the bit of any type with no
 * codec found. The codecs that survive become encoderEntries and decoderEntries, and the getters
 * read the masks. All of this runs once, in a fixed order, so an instance reflects the global
 * config at the moment it was built.
 */
package com.ralbevan.mobile.codec;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import com.ralbevan.mobile.util.BizLogger;
import com.ralbevan.mobile.util.CPUFeatures;
import com.ralbevan.mobile.util.SdkEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@TargetApi(16)
public final class HardwareCodecConfig
{
    /**
     * True on API level 16 or later; entry creation, and with it all MediaCodecList probing, is
     * skipped when false.
     */
    private static boolean apiSupported;
    /**
     * Encoder bit mask: value 1 enables AVC and value 4 HEVC for probing, value 2 is cleared on
     * unsupported or weak CPUs, and bits 26, 27 and 30 carry feature switches copied from
     * encoderFeatureConfig.
     */
    public int encoderConfig;
    /**
     * 1 by default; otherwise bits 9-11 of encoderFeatureConfig plus one, so the range is 1 to 8.
     */
    public int encoderLayers;
    /**
     * Decoder mask with the same low bits as encoderConfig: value 1 AVC, value 4 HEVC, value 2
     * gated by the CPU.
     */
    public int decoderConfig;
    /**
     * The accepted codec config, or 0 when it is rejected; any nonzero value forces the AVC
     * decoder bit in configureDecoder.
     */
    public int hwCodecConfig;
    /**
     * Holds the same normal-mode value as hwCodecConfig, kept separately and read only by
     * hasAnyDecoder.
     */
    private int hwDecodeConfig;
    /**
     * hwCodecConfigForLocalPlay when it is nonzero and its bits 16-27 are at most 3, else 0; also
     * read by hasAnyDecoder.
     */
    private int localPlayConfig;
    /**
     * Set from bit 14 of encoderFeatureConfig and copied into the AVC encoder entry's enableFlag.
     */
    private boolean extraEncoderFlag;
    private boolean localPlayMode;
    /**
     * Null until createEncoderEntries runs with a nonzero mask on API 16+, then a compact array of
     * only the codecs that probed successfully, AVC before HEVC.
     */
    public CodecEntry[] encoderEntries;
    public CodecEntry[] decoderEntries;
    /**
     * Keyed by Build.MODEL; when the model has no profile, only the config-driven bits apply.
     */
    private Map<String, DeviceCodecProfile> deviceProfiles;

    static
    {
        apiSupported = Build.VERSION.SDK_INT >= 16;
    }

    /**
     * Order matters: hwCodecConfig must be accepted before configureDecoder reads it, and both
     * masks must be final before the entry builders probe codecs and clear the bits of types with
     * no codec.
     */
    public HardwareCodecConfig()
    {
        encoderConfig = 0;
        encoderLayers = 1;
        decoderConfig = 0;
        hwCodecConfig = 0;
        hwDecodeConfig = 0;
        localPlayConfig = 0;
        extraEncoderFlag = false;
        localPlayMode = false;
        encoderEntries = null;
        decoderEntries = null;
        deviceProfiles = new HashMap();
        localPlayMode = false;
        configureEncoder();
        hwCodecConfig = 0;
        int cfg = 0;
        int tmp = 0;
        // Bits 16-27 of a codec config must not exceed the accepted value
        if (!localPlayMode)
        {
            // Example: 0x00020001 gives (cfg & 0xfff0000) >> 16 = 2 and is taken; 0x00030001 gives
            // 3 and is rejected here, though the local-play test would accept it.
            cfg = SdkEnvironment.CONFIG.hwCodecConfig;
            tmp = (cfg & 0xfff0000) >> 16;
            if (cfg != 0 && tmp <= 2)
            {
                hwCodecConfig = cfg;
            }
        } else
        {
            int cfg2 = SdkEnvironment.CONFIG.hwCodecConfigForLocalPlay;
            int decodeMode2 = (cfg2 & 0xfff0000) >> 16;
            if (cfg2 != 0 && decodeMode2 <= 3)
            {
                hwCodecConfig = cfg2;
            }
        }
        // localPlayConfig is filled whether or not localPlayMode is set, with the looser limit of
        // 3.
        int cfg2 = SdkEnvironment.CONFIG.hwCodecConfigForLocalPlay;
        int decodeMode2 = (cfg2 & 0xfff0000) >> 16;
        if (cfg2 != 0 && decodeMode2 <= 3)
        {
            localPlayConfig = cfg2;
        }
        // Repeats the normal-mode test, so hwDecodeConfig equals hwCodecConfig whenever
        // localPlayMode is false.
        cfg2 = SdkEnvironment.CONFIG.hwCodecConfig;
        tmp = (cfg2 & 0xfff0000) >> 16;
        if (cfg2 != 0 && tmp <= 2)
        {
            hwDecodeConfig = cfg2;
        }
        // encoderConfig is rebuilt from encoderFeatureConfig alone, starting at zero, so
        // createEncoderEntries sees only the bits set below.
        encoderConfig = 0;
        cfg2 = SdkEnvironment.CONFIG.encoderFeatureConfig;
        if (cfg2 != 0)
        {
            // The low byte acts as a gate: feature bits 8 to 14 count only when it is 6 or less.
            tmp = (cfg2 & 0xff) >> 0;
            if (tmp <= 6)
            {
                if ((cfg2 & 0x100) != 0)
                {
                    encoderConfig |= 1;
                    // Example: 0x0B01 has low byte 1 and bit 8 set; (0x0B01 & 0xe00) >> 9 = 5, so
                    // encoderLayers becomes 6.
                    encoderLayers = ((cfg2 & 0xe00) >> 9) + 1;
                }
                if ((SdkEnvironment.CONFIG.encoderFeatureConfig & 0x1000) != 0)
                {
                    encoderConfig |= 0x8000000;
                }
                if ((SdkEnvironment.CONFIG.encoderFeatureConfig & 0x2000) != 0)
                {
                    encoderConfig |= 0x4000000;
                }
                if ((SdkEnvironment.CONFIG.encoderFeatureConfig & 0x4000) != 0x0)
                {
                    extraEncoderFlag = true;
                }
            }
            // This test ignores the low-byte gate: bits 16-23 must be at most 6 and bit 24 set to
            // raise bit 30, which getEncoderFeatureFlag reports.
            cfg2 = SdkEnvironment.CONFIG.encoderFeatureConfig;
            tmp = (cfg2 & 0xff0000) >> 16;
            if (tmp <= 6 && (cfg2 & 0x1000000) != 0x0)
            {
                encoderConfig |= 0x40000000;
            }
        }
        BizLogger.v("HardwareCodec", (new StringBuilder()).append("initHWCodecConfig:").append(hwCodecConfig).toString());
        BizLogger.v("HardwareCodec", (new StringBuilder()).append("initEncoderConfig:").append(encoderConfig).toString());
        BizLogger.v("HardwareCodec", (new StringBuilder()).append("initHWCodecConfigForLocalPlay:").append(localPlayConfig).toString());
        configureDecoder();
        createEncoderEntries();
        createDecoderEntries();
    }

    /**
     * Profile bits come first; a videoEncodecConfig with the sign bit set forces 0, and any other
     * nonzero value replaces the mask outright, after which the CPU checks only clear value 2.
     * Example: 0x80000005 gives 0, and 7 on an unsupported CPU family gives 5.
     */
    private void configureEncoder()
    {
        DeviceCodecProfile profile = deviceProfiles.get(Build.MODEL);
        if (profile != null)
        {
            for (int i = 0; i < profile.mimeTypes.length; i++)
            {
                if (profile.mimeTypes[i].equals("video/avc") && profile.encodeSupported)
                {
                    encoderConfig |= 1;
                }
                if (profile.mimeTypes[i].equals("video/hevc") && profile.encodeSupported)
                {
                    encoderConfig |= 4;
                }
            }

        }
        int cfg = SdkEnvironment.CONFIG.videoEncodecConfig;
        if ((0x80000000 & cfg) != 0)
        {
            encoderConfig = 0;
        } else
        if (cfg != 0)
        {
            encoderConfig = cfg;
        }
        // Bit 2 is cleared on CPU families other than 1, 2, 3 and 6 and on weak CPUs
        int CPUFamily = CPUFeatures.getCpuFamily();
        if (CPUFamily != 3 && CPUFamily != 2 && CPUFamily != 1 && CPUFamily != 6)
        {
            encoderConfig = encoderConfig & ~2;
        }
        // Weak here means fewer than 3 cores or a maximum frequency below 1350000, a stricter bar
        // than the decoder's 2 cores and 1000000.
        if (CPUFeatures.getCpuCount() < 3 || CPUFeatures.getMaxCpuFrequency() < 1350000)
        {
            encoderConfig = encoderConfig & ~2;
        }
        BizLogger.v("HardwareCodec", (new StringBuilder()).append("initEncoderConfig videoEncodecConfig=").append(SdkEnvironment.CONFIG.videoEncodecConfig).append(",encoderCfg=").append(encoderConfig).toString());
    }

    /**
     * Probes at most two encoders into a five-slot scratch array: AVC takes slot 0 and HEVC the
     * next free slot, so HEVC reuses slot 0 when the AVC probe fails. A failed probe clears that
     * type's bit (-2 is ~1, -5 is ~4), keeping encoderConfig in step with encoderEntries.
     */
    private void createEncoderEntries()
    {
        if (encoderConfig != 0 && apiSupported)
        {
            CodecEntry list[] = new CodecEntry[5];
            int i = 0;
            if ((encoderConfig & 1) > 0)
            {
                list[0] = new CodecEntry();
                list[0].mimeType = "video/avc";
                // Stays -1 unless a profile or an SdkEnvironment override supplies a value;
                // probeCodec then either chooses a format or demands this exact one.
                list[0].colorFormat = getColorFormat(list[0].mimeType);
                list[0].typeId = 2;
                // typeFlag equals the mask bit that enabled this entry.
                list[0].typeFlag = 1;
                list[0].enableFlag = extraEncoderFlag;
                if (probeCodec(list[0], true))
                {
                    i++;
                } else
                {
                    encoderConfig = encoderConfig & -2;
                }
            }
            if ((encoderConfig & 4) > 0)
            {
                list[i] = new CodecEntry();
                list[i].mimeType = "video/hevc";
                list[i].colorFormat = getColorFormat(list[i].mimeType);
                list[i].typeId = 5;
                list[i].typeFlag = 4;
                if (probeCodec(list[i], true))
                {
                    i++;
                } else
                {
                    encoderConfig = encoderConfig & -5;
                }
            }
            encoderEntries = new CodecEntry[i];
            for (int j = 0; j < i; j++)
            {
                encoderEntries[j] = list[j];
            }

            BizLogger.v("HardwareCodec", (new StringBuilder()).append("create encoder entries count=").append(i).append(",encoder cfg:").append(encoderConfig).toString());
        }
    }

    /**
     * Uses the same slot and bit-clearing scheme as createEncoderEntries, but entries carry no
     * colour format and a match fills decoderName.
     */
    private void createDecoderEntries()
    {
        if (decoderConfig != 0 && apiSupported)
        {
            CodecEntry list[] = new CodecEntry[5];
            int i = 0;
            if ((decoderConfig & 1) > 0)
            {
                list[0] = new CodecEntry();
                list[0].mimeType = "video/avc";
                list[0].typeId = 2;
                list[0].typeFlag = 1;
                if (probeCodec(list[0], false))
                {
                    i++;
                } else
                {
                    decoderConfig = decoderConfig & -2;
                }
            }
            if ((decoderConfig & 4) > 0)
            {
                list[i] = new CodecEntry();
                list[i].mimeType = "video/hevc";
                list[i].typeId = 5;
                list[i].typeFlag = 4;
                if (probeCodec(list[i], false))
                {
                    i++;
                } else
                {
                    decoderConfig = decoderConfig & -5;
                }
            }
            decoderEntries = new CodecEntry[i];
            for (int j = 0; j < i; j++)
            {
                decoderEntries[j] = list[j];
            }

            BizLogger.v("HardwareCodec", (new StringBuilder()).append("decoder entries count=").append(i).append(",decoder cfg:").append(decoderConfig).toString());
        }
    }

    /**
     * Mirrors configureEncoder with videoDecodecConfig, then forces the AVC bit whenever
     * hwCodecConfig was accepted. A sign-bit override of 0 therefore still ends as 1 in that case.
     */
    private void configureDecoder()
    {
        DeviceCodecProfile profile = deviceProfiles.get(Build.MODEL);
        if (profile != null)
        {
            for (int i = 0; i < profile.mimeTypes.length; i++)
            {
                if (profile.mimeTypes[i].equals("video/avc") && profile.decodeSupported)
                {
                    decoderConfig |= 1;
                }
                if (profile.mimeTypes[i].equals("video/hevc") && profile.decodeSupported)
                {
                    decoderConfig |= 4;
                }
            }

        }
        int cfg = SdkEnvironment.CONFIG.videoDecodecConfig;
        if ((0x80000000 & cfg) != 0)
        {
            decoderConfig = 0;
        } else
        if (cfg != 0)
        {
            decoderConfig = cfg;
        }
        if (hwCodecConfig != 0)
        {
            decoderConfig |= 1;
        }
        // Bit 2 is cleared on CPU families other than 1, 2, 3 and 6 and on weak CPUs
        int CPUFamily = CPUFeatures.getCpuFamily();
        if (CPUFamily != 3 && CPUFamily != 2 && CPUFamily != 1 && CPUFamily != 6)
        {
            decoderConfig = decoderConfig & ~2;
        }
        // 0xf4240 is 1000000; fewer than 2 cores also counts as weak.
        if (CPUFeatures.getCpuCount() < 2 || CPUFeatures.getMaxCpuFrequency() < 0xf4240)
        {
            decoderConfig = decoderConfig & ~2;
        }
        BizLogger.v("HardwareCodec", (new StringBuilder()).append("initDecoderConfig videoDecodecConfig=").append(SdkEnvironment.CONFIG.videoDecodecConfig).append(",decoderCfg=").append(decoderConfig).toString());
    }

    public static boolean isApiSupported()
    {
        return apiSupported;
    }

    /**
     * Returns 1 only when encoderFeatureConfig had bits 16-23 at most 6 and bit 24 set, which the
     * constructor stores as bit 30.
     */
    public final int getEncoderFeatureFlag()
    {
        return (encoderConfig & 0x40000000) != 0 ? 1 : 0;
    }

    /**
     * Reads bit 0 after probing, so it returns 0 when no AVC encoder was found; unlike
     * getEncoderConfig, it ignores disableAvcEncode.
     */
    public final int getAvcEncoderEnabled()
    {
        return (encoderConfig & 1) != 0 ? 1 : 0;
    }

    /**
     * Same as ((hwDecodeConfig | localPlayConfig) & 7) != 0; only the low three bits count, so
     * 0x20000 alone yields 0.
     */
    public final int hasAnyDecoder()
    {
        if ((hwDecodeConfig & 1) != 0)
        {
            return 1;
        }
        if ((hwDecodeConfig & 2) != 0)
        {
            return 1;
        }
        if ((hwDecodeConfig & 4) != 0)
        {
            return 1;
        }
        if ((localPlayConfig & 1) != 0)
        {
            return 1;
        }
        if ((localPlayConfig & 2) != 0)
        {
            return 1;
        }
        return (localPlayConfig & 4) != 0 ? 1 : 0;
    }

    /**
     * disableAvcEncode masks the AVC bit out of the returned value only; the field keeps it.
     */
    public final int getEncoderConfig()
    {
        if (SdkEnvironment.CONFIG.disableAvcEncode == 1)
        {
            return encoderConfig & -2;
        } else
        {
            return encoderConfig;
        }
    }

    /**
     * Returns -1, meaning no preference, unless a profile lists this MIME type or SdkEnvironment
     * gives a nonzero avc or hevc override. A profile supplies colorFormats at the index of the
     * first matching mimeTypes entry, and the override wins over it.
     */
    private int getColorFormat(String mimeType)
    {
        int colorFormat = -1;
        DeviceCodecProfile profile = deviceProfiles.get(Build.MODEL);
        if (profile != null)
        {
            int i = 0;
            do
            {
                if (i >= profile.mimeTypes.length)
                {
                    break;
                }
                if (profile.mimeTypes[i].equals(mimeType))
                {
                    colorFormat = profile.colorFormats[i];
                    break;
                }
                i++;
            } while (true);
        }
        if ("video/avc".equals(mimeType))
        {
            if (SdkEnvironment.CONFIG.avcColorFormat != 0)
            {
                colorFormat = SdkEnvironment.CONFIG.avcColorFormat;
            }
        } else
        if ("video/hevc".equals(mimeType) && SdkEnvironment.CONFIG.hevcColorFormat != 0)
        {
            colorFormat = SdkEnvironment.CONFIG.hevcColorFormat;
        }
        BizLogger.v("HardwareCodec", (new StringBuilder()).append("getColorFormat colorformat=").append(colorFormat).toString());
        return colorFormat;
    }

    // Looks for a non-software codec of the entry's MIME type; an encoder gets a colour format, 21 first, then 19
    private static boolean probeCodec(CodecEntry codecEntry, boolean encoder)
    {
        // Codecs are tried in MediaCodecList order and the first fit wins; an exception from one
        // codec is printed and the scan moves on.
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++)
        {
            try
            {
                MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                String name = info.getName();
                boolean isEncoder = info.isEncoder();
                if (name.startsWith("OMX.google") || name.startsWith("OMX.ittiam"))
                {
                    continue;
                }
                // A codec whose direction, encoder or decoder, differs from the request falls
                // through to the next codec.
                List list = Arrays.asList(info.getSupportedTypes());
                if (list.contains(codecEntry.mimeType))
                {
                    if (isEncoder && encoder)
                    {
                        // Formats 21 and 19 are picked only while no format is preset. The last
                        // pass takes any format in ColorConversion.supportedColorFormats when none
                        // is preset, or else exactly the preset one. Example: with -1 and formats
                        // [19, 21], 21 wins despite coming second; with a preset 21, the first two
                        // passes skip and the third matches.
                        int colorFormatList[] = info.getCapabilitiesForType(codecEntry.mimeType).colorFormats;
                        int colorFormat[] = colorFormatList;
                        int j = 0;
                        for (int len = colorFormat.length; j < len; j++)
                        {
                            int format = colorFormat[j];
                            if (codecEntry.colorFormat != -1 || format != 21)
                            {
                                continue;
                            }
                            codecEntry.codecName = name;
                            codecEntry.colorFormat = 21;
                            return true;
                        }

                        for (j = 0; j < colorFormat.length; j++)
                        {
                            int format1 = colorFormat[j];
                            if (codecEntry.colorFormat != -1 || format1 != 19)
                            {
                                continue;
                            }
                            codecEntry.codecName = name;
                            codecEntry.colorFormat = 19;
                            return true;
                        }

                        for (j = 0; j < colorFormat.length; j++)
                        {
                            int format2 = colorFormat[j];
                            if ((codecEntry.colorFormat != -1 || !ColorConversion.supportedColorFormats.contains(format2)) && format2 != codecEntry.colorFormat)
                            {
                                continue;
                            }
                            codecEntry.codecName = name;
                            codecEntry.colorFormat = format2;
                            BizLogger.v("HardwareCodec", (new StringBuilder()).append("encoder type:").append(codecEntry.mimeType).append(", encoder:").append(codecEntry.codecName).append("(ColorSpace:").append(codecEntry.colorFormat).append(")").toString());
                            BizLogger.v("HardwareCodec", (new StringBuilder()).append("can create encoder type:").append(codecEntry.mimeType).append(", encoder:").append(codecEntry.codecName).append("(ColorSpace:").append(codecEntry.colorFormat).append(")").toString());
                            return true;
                        }

                        // No acceptable format skips only this encoder, and the scan continues.
                        continue;
                    }
                    // A decoder is accepted on its MIME type alone, with no format check.
                    if (!isEncoder && !encoder)
                    {
                        codecEntry.decoderName = name;
                        BizLogger.v("HardwareCodec", (new StringBuilder()).append("decoder type:").append(codecEntry.mimeType).append(", decoder:").append(codecEntry.decoderName).toString());
                        BizLogger.v("HardwareCodec", (new StringBuilder()).append("can create decoder type:").append(codecEntry.mimeType).append(", decoder:").append(codecEntry.decoderName).toString());
                        return true;
                    }
                }
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }

        // Reached when no codec matched; the caller then clears the type's bit.
        return false;
    }
    /**
     * colorFormat -1 and null names mean unresolved; probeCodec fills codecName or decoderName in
     * place.
     */
    public static final class CodecEntry
    {
        String codecName;
        int colorFormat;
        String mimeType;
        String decoderName;
        int typeId;
        int typeFlag;
        boolean enableFlag;
        public CodecEntry()
        {
            codecName = null;
            colorFormat = -1;
            mimeType = null;
            decoderName = null;
            typeId = -1;
            typeFlag = 0;
            enableFlag = false;
        }
    }

    /**
     * mimeTypes and colorFormats are parallel by index, while encodeSupported and decodeSupported
     * apply to every type the profile lists.
     */
    final class DeviceCodecProfile
    {

        String mimeTypes[];
        boolean encodeSupported;
        boolean decodeSupported;
        int colorFormats[];

        DeviceCodecProfile()
        {
        }
    }

}
