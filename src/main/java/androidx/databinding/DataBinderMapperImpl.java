package androidx.databinding;

/**
 * The app's merged binding mapper, as the data-binding compiler generates it: DataBindingUtil
 * creates this class and asks the module mappers it adds.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.seldedex.ma2.DataBinderMapperImpl());
    }
}
