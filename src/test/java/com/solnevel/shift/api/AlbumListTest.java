/*
 * Checks that getAlbumList sends GET /albums and maps the JSON array to equal Album objects.
 */
package com.solnevel.shift.api;

import com.solnevel.shift.AppTest;
import com.solnevel.shift.models.Album;

import org.junit.Test;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** ApiServiceInterface.getAlbumList. */
public class AlbumListTest extends AppTest {

    @Test
    public void getAlbumList() throws Exception {
        reply("/albums", "[{\"id\":1,\"userId\":7,\"title\":\"Rutas\",\"body\":\"Loja\"}]");
        assertEquals(Collections.singletonList(new Album(1, 7, "Rutas", "Loja")),
                ApiServiceInterface.Factory.create().getAlbumList().blockingFirst());
        assertEquals("GET /albums", server.takeRequest(5, TimeUnit.SECONDS).getRequestLine().replace(" HTTP/1.1", ""));
    }
}
