/*
 * Contract for a store of Marshallable objects keyed by a flag string, with single-object and
 * array forms of load and save.
 */
package sg.bigo.opensdk.libreport.cache;

import sg.bigo.opensdk.proto.Marshallable;

/**
 * 缓存接口
 */
public interface ICache<T extends Marshallable> {

    /**
     * 获取最后更新时间
     */
    long getLastModifyTime(String flag);

    /**
     * 增加输入数据到缓存
     */
    public void instert(String flag, T obj);

    /**
     * 取出当前的缓存
     */
    public T load(String flag);

    public T[] loadArr(String flag);

    /**
     * 存储缓存数据
     */
    public int save(String flag, T obj);

    public int saveArr(String flag, T[] arr);

}
