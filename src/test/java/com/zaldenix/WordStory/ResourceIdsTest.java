/*
 * Walks each nested resource-type class of R except styleable, looks each field up by name at
 * runtime, and checks that the resolved id equals the constant compiled into R.
 */
package com.zaldenix.WordStory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Every resource that exists has exactly its R.java id (public.xml must not drift from R.java). */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void existingResourcesHaveTheirRJavaIds() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int found = 0;
		for (Class<?> type : R.class.getClasses()) {
			if (type == R.styleable.class) {
				continue;
			}
			for (Field f : type.getFields()) {
				String name = f.getName(), t = type.getSimpleName();
				int id = res.getIdentifier(name, t, "com.zaldenix.WordStory");
				// Resource names with dots appear in R with underscores, so a miss is retried with
				// underscores turned into dots; field a_b is also tried as a.b.
				id = id != 0 ? id : res.getIdentifier(name.replace('_', '.'), t, "com.zaldenix.WordStory");
				if (id != 0) {
					// The message names the failing type/name pair.
					assertEquals(t + "/" + name, f.getInt(null), id);
					found++;
				}
			}
		}
		// More than 300 matches are required, so a run where lookups find nothing cannot pass.
		assertTrue(found > 300);
	}
}
