package image.options;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import resource.LoadData;

import java.io.IOException;

/**
 * 资源解码器接口
 * 负责验证并将原始资源解码为特定类型的资源
 */
public interface ResourceDecoder {

    /**
     * 判断此解码器是否能处理指定的源数据
     *
     * @param source 源数据
     * @param options 解码选项
     * @return 如果可以解码返回 true
     */
    boolean handles(@NonNull Object source, @NonNull Options options) throws IOException;

    /**
     * 解码源数据为目标资源
     *
     * @param source 源数据
     * @param width 目标宽度
     * @param height 目标高度
     * @param options 解码选项
     * @return 解码后的 LoadData
     */
    @Nullable
    LoadData decode(
            @NonNull Object source, int width, int height, @NonNull Options options)
            throws IOException;
}
