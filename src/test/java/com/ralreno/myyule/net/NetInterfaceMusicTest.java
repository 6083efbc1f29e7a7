package com.ralreno.myyule.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import com.ralreno.myyule.data.SearchSongAlbum;
import com.ralreno.myyule.data.SearchUser;
import com.ralreno.myyule.data.Tips;
import com.ralreno.myyule.data.UserData;
import com.ralreno.myyule.network.HttpPostNew;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The legacy music interfaces against the backend replacement: the reply becomes beans, search
 * finds songs and users, follows change the relation and the counts, and a missing reply is a
 * failure that the caller is told of.
 */
@RunWith(RobolectricTestRunner.class)
public class NetInterfaceMusicTest {

    private Backend backend;
    private NetInterface ni;
    private final boolean[] failed = new boolean[1];

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        NetInterface.address = backend.base() + "/myyule";
        backend.register("13800000021", "pw").put("nickname", "Alice").put("sessionid", "session-a");
        backend.register("13800000022", "pw").put("nickname", "Bob");
        backend.songs.put("3", new JSONObject().put("resId", "3").put("title", "Blue Moon").put("nickName", "Bob")
                .put("path", "songs/3.mp3"));
        AccountData.getInstance().setSessionId("session-a");
        ni = new NetInterface(RuntimeEnvironment.getApplication(), new HttpPostNew.ExceptionInterface() {
            @Override
            public void handleException() {
                failed[0] = true;
            }
        });
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void searchesSongsUsersAndTips() {
        NetInterfaceStatusDataStruct songs = ni.doSearch("song", "1", "10", "Moon");
        assertEquals("0", songs.getStatus());
        SearchSongAlbum song = ((ArrayList<SearchSongAlbum>) songs.getObj()).get(0);
        assertEquals("3", song.getResId());
        assertEquals("Blue Moon", song.getTitle());

        SearchUser user = ((ArrayList<SearchUser>) ni.doSearch("usr", "1", "10", "Bob").getObj()).get(0);
        assertEquals("13800000022", user.mobile);
        assertEquals("Bob", user.getNickName());

        assertEquals("Blue Moon", ((ArrayList<Tips>) ni.getTips("song", "8", "Blue").getObj()).get(0).getTitle());
        assertTrue(((ArrayList<?>) ni.doSearch("song", "2", "10", "Moon").getObj()).isEmpty());
        assertEquals("songs/3.mp3", ni.getSongPath("3").getObj());
    }

    @Test
    public void followsChangeRelationAndLists() {
        UserData bob = (UserData) ni.getUserInfoByUserId("13800000022", "").getObj();
        assertEquals("Bob", bob.getNickName());
        assertEquals("0", bob.getFollowRelation());

        assertEquals("0", ni.addAttention("session-a", "13800000022").getStatus());
        assertEquals("1", ni.addAttention("session-a", "13800000022").getStatus());
        bob = (UserData) ni.getUserInfoByUserId("13800000022", "").getObj();
        assertEquals("1", bob.getFollowRelation());
        assertEquals("1", bob.getFollowerCount());
        assertEquals("Alice", ((ArrayList<UserData>) ni.getFansList("13800000022", "1", "20").getObj()).get(0).getNickName());
        assertEquals("Bob", ((ArrayList<UserData>) ni.getAttentionList("13800000021", "1", "20").getObj()).get(0).getNickName());

        assertEquals("0", ni.cancelAttention("session-a", "13800000022").getStatus());
        assertTrue(((ArrayList<?>) ni.getFansList("13800000022", "1", "20").getObj()).isEmpty());
        assertEquals("1", ni.getUserInfoByUserId("nobody", "").getStatus());
        assertEquals("1", ni.addAttention("other-session", "13800000022").getStatus());
    }

    @Test
    public void noReplyIsAFailure() {
        NetInterface.address = "http://127.0.0.1:1/myyule";
        NetInterfaceStatusDataStruct r = ni.getUserInfoByUserId("13800000022", "");
        assertEquals("1", r.getStatus());
        assertTrue(failed[0]);
    }
}
