/*
 * Stores 13 articles through VoaOp, every third in category 106 and the rest in 101. It checks
 * paging newest first by id, paging within one category, and that saving an existing id again
 * keeps the stored row.
 */
package com.zaldenix.WordStory.activity.sqlite.op;

import static org.junit.Assert.assertEquals;

import com.zaldenix.WordStory.AppTest;
import com.zaldenix.WordStory.activity.sqlite.mode.Voa;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class VoaOpTest extends AppTest {

	private static String ids(List<Voa> voas) {
		StringBuilder s = new StringBuilder();
		for (Voa v : voas) {
			s.append(v.voaid).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void pagesNewestFirstFiltersByCategoryAndKeepsStoredRows() {
		VoaOp op = new VoaOp(RuntimeEnvironment.getApplication());
		List<Voa> voas = new ArrayList<Voa>();
		for (int i = 1; i <= 13; i++) {
			Voa v = new Voa();
			v.voaid = i;
			v.title = "t" + i;
			v.category = i % 3 == 0 ? "106" : "101";
			voas.add(v);
		}
		op.saveData(voas);
		voas.get(0).title = "changed";
		// Saving id 1 again with a new title must not replace the stored t1.
		op.saveData(voas.subList(0, 1));
		// The second argument is an offset: 10 rows from offset 0 give ids 13 down to 4, and from
		// offset 10 the last three.
		assertEquals("13 12 11 10 9 8 7 6 5 4", ids(op.findDataByPage(10, 0)));
		assertEquals("3 2 1", ids(op.findDataByPage(10, 10)));
		// Category 106 holds 12, 9, 6 and 3; a count of 2 at offset 0 gives 12 9, and offset 2
		// skips those two, leaving 6 3.
		assertEquals("12 9", ids(op.findDataByPageAndCategory(106, 2, 0)));
		assertEquals("6 3", ids(op.findDataByPageAndCategory(106, 10, 2)));
		assertEquals("t1", op.findDataById(1).title);
	}
}
