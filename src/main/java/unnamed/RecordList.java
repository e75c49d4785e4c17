package unnamed;

import java.util.Vector;

public final class RecordList extends Scene {

    int[] ids;

    Vector names;

    Vector items;

    Vector tags;

    /** 생성자 */
    RecordList(final int[] _ids, final Vector _names, final Vector _items, final Vector _tags) {
        ids = _ids;
        names = _names;
        items = _items;
        tags = _tags;
        anchor = 2;
    }
}
