/*
 * Checks that saved pairs reload in order with accents intact, that removeKey drops every key that
 * matches ignoring case, and how normalizeAddress rewrites a stored number.
 */
package zalririo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PairStoreTest {
    @Test
    public void saveToThenOnLoadGivesTheSamePairsInOrder() {
        Phone.start();
        PairStore saved = new PairStore();
        saved.put("Lê Lợi", "Nguyễn Huệ");
        saved.put("An", "041123456");
        saved.saveTo("pairs");
        PairStore loaded = new PairStore();
        loaded.onLoad("pairs");
        assertEquals(2, loaded.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(saved.getKey(i), loaded.getKey(i));
            assertEquals(saved.getValue(i), loaded.getValue(i));
        }
    }

    @Test
    public void removeKeyDropsEveryMatchIgnoringCase() {
        PairStore store = new PairStore();
        store.put("An", "1");
        store.put("Binh", "2");
        store.put("an", "3");
        store.removeKey("AN");
        assertEquals(1, store.size());
        assertEquals("Binh", store.getKey(0));
        assertEquals("2", store.getValue(0));
    }

    @Test
    public void normalizeAddressGivesTheDashedInternationalForm() {
        PairStore store = new PairStore();
        // 031654321 drops its 0 to become 386-31-654321, a dashed value stays as it is, and
        // 0901234567 gives an empty string.
        String[][] cases = {{"38641123456", "386-41-123456"}, {"031654321", "386-31-654321"},
            {"386-40-1", "386-40-1"}, {"0901234567", ""}};
        for (String[] c : cases) {
            store.clear();
            store.put("Label", c[0]);
            // The lookup uses "label" while the stored key is "Label", so lookups ignore case.
            assertEquals(c[0], c[1], store.normalizeAddress("label"));
        }
        // An unknown label also gives an empty string.
        assertEquals("", store.normalizeAddress("nobody"));
    }
}
