package image.options;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.security.MessageDigest;

import com.bumptech.glide.util.CachedHashCodeArrayMap;

/**
 * 选项集合容器
 * 管理一组键值对选项，用于自定义缓存键的生成
 *
 * 通常使用 Option 实例作为键，本类提供键值对存储
 */
public final class Options implements Key {

    // 存储选项键值对的映射
    @SuppressWarnings("rawtypes")
    private final ArrayMap<Option, Object> values = new CachedHashCodeArrayMap();

    /**
     * 获取选项对应的值
     * 如果未显式设置，返回选项的默认值
     *
     * @param option 选项键
     * @return 选项值，可能为 null
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public Object get(@NonNull Option option) {
        // containsKey is checked rather than testing for a null result, so a null stored through
        // set() is returned instead of the option's default.
        return values.containsKey(option) ? values.get(option) : option.getValue();
    }

    /**
     * 将另一个 Options 的所有选项值复制到当前实例
     *
     * @param other 要复制的源 Options 实例
     */
    public void putAll(@NonNull Options other) {
        // Entries from other replace any entries here whose Option has the same key.
        values.putAll((androidx.collection.SimpleArrayMap<Option, Object>) other.values);
    }

    /**
     * 设置选项值
     * 支持链式调用
     *
     * @param option 选项键
     * @param value  选项值
     * @return 当前实例，支持链式调用
     */
    @NonNull
    public Options set(@NonNull Option option, @Nullable Object value) {
        // An equal-keyed Option replaces the earlier value; null is stored as a value, not treated
        // as removal.
        values.put(option, value);
        return this;
    }

    /**
     * 更新消息摘要
     * 遍历所有选项，将键和值添加到摘要中
     */
    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        // Only explicitly set entries are fed, in map order; options left at their default add
        // nothing to the digest.
        for (int i = 0; i < values.size(); i++) {
            Option key = values.keyAt(i);
            Object value = values.valueAt(i);

            updateDigestEntry(key, value, messageDigest);
        }
    }

    /**
     * 更新单个选项条目的摘要
     * 委托给选项自身的 updateDigest 方法
     */
    private static void updateDigestEntry(
            @NonNull Option option,
            @Nullable Object value,
            @NonNull MessageDigest messageDigest) {
        option.updateDigest(value, messageDigest);
    }

    /**
     * 检查两个 Options 是否相等
     * 比较内部存储的值映射
     *
     * @param o 要比较的对象
     * @return 如果值集合相等返回 true
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            // Compares keys and stored values only; defaults that were never set play no part.
            return values.equals(other.values);
        }
        return false;
    }

    /**
     * 计算哈希码
     * 基于内部存储的值映射的哈希码
     *
     * @return 哈希码
     */
    @Override
    public int hashCode() {
        return values.hashCode();
    }

    /**
     * 返回对象的字符串表示
     * 包含所有选项值
     *
     * @return 包含选项值的字符串
     */
    @NonNull
    @Override
    public String toString() {
        return "Options{" + "values=" + values + '}';
    }
}
