package image.options;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;

/**
 * 配置选项容器，用于传递转换、解码等操作的参数
 */
public final class Option {

    /**
     * 键更新器接口
     * 用于自定义缓存键的计算方式
     */
    public interface CacheKeyUpdater {
        /**
         * 更新消息摘要
         */
        void update(byte[] keyBytes, Object value, MessageDigest messageDigest);
    }

    // 单例空更新器（无操作）
    private static final CacheKeyUpdater EMPTY_UPDATER =
            new CacheKeyUpdater() {
                @Override
                public void update(
                        @NonNull byte[] keyBytes,
                        @Nullable Object value,
                        @NonNull MessageDigest messageDigest) {
                    // Do nothing.
                }
            };

    // 选项标识符
    private final String key;
    // 选项关联的默认值
    @Nullable private final Object value;
    // 键更新器，用于计算缓存键
    private final CacheKeyUpdater updater;
    // 字节数组形式的键（延迟初始化）
    private volatile byte[] keyBytes;

    /**
     * 私有构造函数
     * 用户应通过静态工厂方法创建实例
     *
     * @param key     选项的唯一标识符，不能为 null
     */
    private Option(
            @NonNull String key,
            @Nullable Object value,
            @NonNull CacheKeyUpdater updater) {
        // The key alone drives equals and hashCode, so it must pass checkNotEmpty.
        this.key = Preconditions.checkNotEmpty(key);
        this.value = value;
        this.updater = Preconditions.checkNotNull(updater);
    }

    /**
     * 创建 Option，指定键、值和自定义更新器
     */
    public static Option of(
            @NonNull String key, @Nullable Object value, @NonNull CacheKeyUpdater updater) {
        return new Option(key, value, updater);
    }

    /**
     * 获取单例空更新器（不计入缓存键）
     * 用于那些对缓存键没有影响的选项
     */
    @NonNull
    private static CacheKeyUpdater getEmptyUpdater() {
        // Every option built by keyOnly or keyAndValue shares this no-op updater, so such options
        // add nothing to a digest.
        return EMPTY_UPDATER;
    }

    /**
     * 获取或创建字节数组形式的键
     * 使用延迟初始化缓存字节数组，避免重复转换
     *
     * @return 键的字节数组
     */
    @NonNull
    private byte[] getKeyBytes() {
        // Concurrent first calls may each convert the key; both store equal bytes, and volatile
        // publishes the array to other threads.
        if (keyBytes == null) {
            keyBytes = key.getBytes(Key.CHARSET);
        }
        return keyBytes;
    }

    /**
     * 创建仅有键的 Option
     *
     * @param key 选项标识符
     */
    @NonNull
    public static Option keyOnly(@NonNull String key) {
        return new Option(key, /*value=*/ null, getEmptyUpdater());
    }

    /**
     * 创建有键和值的 Option
     *
     * @param key   选项标识符
     * @param value 选项值（可为 null）
     */
    @NonNull
    public static Option keyAndValue(@NonNull String key, @Nullable Object value) {
        return new Option(key, value, getEmptyUpdater());
    }

    /**
     * 获取选项的默认值
     *
     * @return 选项值，可能为 null
     */
    @SuppressWarnings("unchecked")
    public Object getValue() {
        // This is only the default; Options.get returns it when no value was set for this key.
        return value;
    }

    /**
     * 检查两个 Option 是否相等
     * 仅基于键比较，忽略值
     * 这确保了相同键的选项被视为相同（覆盖行为）
     *
     * @param o 要比较的对象
     * @return 如果键相同返回 true
     */
    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(@Nullable Object o) {
        if (o instanceof Option) {
            Option other = (Option) o;
            // Equality ignores the value, so two options with the same key but different defaults
            // act as the same map key.
            return key.equals(other.key);
        }
        return false;
    }

    /**
     * 更新消息摘要
     * 用于生成缓存键，考虑当前值
     */
    @SuppressWarnings("unchecked")
    public void updateDigest(@Nullable Object passedInValue, @NonNull MessageDigest messageDigest) {
        // 委托给自定义更新器生成摘要
        updater.update(getKeyBytes(), passedInValue, messageDigest);
    }

    /**
     * 计算哈希码
     * 仅基于键的哈希码，忽略值
     *
     * @return 键的哈希码
     */
    @Override
    public int hashCode() {
        // Hashing the key alone keeps hashCode consistent with equals.
        return key.hashCode();
    }

    /**
     * 返回对象的字符串表示
     * 用于调试和日志
     *
     * @return 包含键信息的字符串
     */
    @NonNull
    @Override
    public String toString() {
        return "Option{" + "key='" + key + '\'' + '}';
    }
}
