package androidx.databinding;

/**
 * The mapper DataBindingUtil loads at run time, as the data-binding compiler generates it: it joins
 * the app's mapper, which in turn names the runtime library's own mapper as its dependency.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.valtemex.hsing.DataBinderMapperImpl());
    }
}
