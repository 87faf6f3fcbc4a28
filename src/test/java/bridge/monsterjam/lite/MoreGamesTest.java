/*
 * Checks the more-games list against a local catalogue HTTP server that is started before each
 * test and stopped after it. It covers the splash's choice of next screen, the rows and their
 * pictures, the tabs that ask again, the link a row opens, and leaving for the game on Back or on
 * a bad answer. Waits poll with GamePlay.run(), because tabs and pictures arrive from background
 * work. holdTheCatalogue() swaps the server's handler for one that blocks on a latch, which shows
 * that a tap returns before the answer does.
 */
package bridge.monsterjam.lite;

import static bridge.monsterjam.lite.GamePlay.connect;
import static bridge.monsterjam.lite.GamePlay.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import bridge.monsterjam.lite.moregames.RowListAdapter;

import studio.example.games.CatalogueServer;

import j2ab.android.BridgeTestRunner;
import j2ab.android.core.Core;

@RunWith(BridgeTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MoreGamesTest {

	/**
	 * Set to null by a test that stops the server itself, so that stopCatalogue() skips it.
	 */
	private HttpServer catalogue;

	@Before
	public void startCatalogue() throws Exception {
		connect();
		catalogue = CatalogueServer.start();
	}

	@After
	public void stopCatalogue() {
		if (catalogue != null) catalogue.stop(0);
	}

	/** The splash waits about 2 s, asks the catalogue, then starts the next screen. */
	private Intent afterSplash() throws InterruptedException {
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Up to 100 × 50 ms, enough for the splash's wait of about 2 s and the request.
		for (int i = 0; i < 100; i++) {
			run(50);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) return next;
		}
		throw new AssertionError("the splash started nothing");
	}

	private static int resourceOf(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	/** A row's picture once it has come in place of default_icon. */
	private static Drawable pictureOf(ListView list, int position) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			// Each pass builds a fresh row view, so the picture shows what the loader holds by
			// then; up to 100 × 20 ms.
			Drawable picture = ((ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.im_game_icon)).getDrawable();
			if (resourceOf(picture) != R.drawable.default_icon) return picture;
			run(20);
		}
		throw new AssertionError("no picture came for row " + position);
	}

	/** The list once the tab's answer has come: the tab asks in the background. */
	private static ListView answered(ListView list, int count) throws InterruptedException {
		// Returns the list even if the count never comes; the caller's assertEquals then fails
		// with the count it saw.
		for (int i = 0; i < 100 && list.getAdapter().getCount() != count; i++) run(20);
		return list;
	}

	/** From now on the catalogue answers only once the latch is counted down, or after 3 s. */
	private CountDownLatch holdTheCatalogue() {
		CountDownLatch answer = new CountDownLatch(1);
		HttpHandler catalogueServer = new CatalogueServer();
		// Replaces the handler on /games/. The timeout and any interruption are ignored, so the
		// server answers once the latch opens, or after 3 s at most.
		catalogue.removeContext("/games/");
		catalogue.createContext("/games/", exchange -> {
			try {
				answer.await(3, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			// Hands the exchange to a new CatalogueServer, so the answer itself stays the same.
			catalogueServer.handle(exchange);
		});
		return answer;
	}

	private static void assertLeftForTheGame(MoreGamesActivity activity) {
		assertTrue(activity.isFinishing());
		// Leaving means finishing and starting the game activity.
		assertEquals(J2ABMIDletActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void startListsTheGamesTabsAskAgainAndAGameOpensItsLink() throws Exception {
		Intent intent = afterSplash();
		assertEquals(MoreGamesActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<MoreGamesActivity> controller = Robolectric.buildActivity(MoreGamesActivity.class, intent).setup();
		MoreGamesActivity activity = controller.get();
		ListView list = activity.getListView();
		// The all tab lists five games, and its button shows as on.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals(R.drawable.boton_all_on, resourceOf(activity.findViewById(R.id.btn_all).getBackground()));

		// a row: name, description, type icon and picture
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Harbour Tugs", ((TextView) row.findViewById(R.id.tx_name)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.tx_description)).getText().length() > 0);
		assertEquals(R.drawable.buy_button, resourceOf(((ImageView) row.findViewById(R.id.im_game_type)).getDrawable()));
		// Waits for the downloaded picture to replace default_icon; 64 is its intrinsic width.
		assertEquals(64, pictureOf(list, 1).getIntrinsicWidth());

		activity.findViewById(R.id.btn_free).performClick();
		// The free tab answers with three games and swaps the on and off pictures of the two
		// buttons.
		assertEquals(3, answered(list, 3).getAdapter().getCount());
		assertEquals(R.drawable.bot_free_on, resourceOf(activity.findViewById(R.id.btn_free).getBackground()));
		assertEquals(R.drawable.boton_all_off, resourceOf(activity.findViewById(R.id.btn_all).getBackground()));

		// Row 2 of the free list opens a view intent with that game's link.
		list.performItemClick(null, 2, 2);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("market://details?id=example.studio.karts", view.getDataString());

		activity.findViewById(R.id.back_button).performClick();
		assertLeftForTheGame(activity);
	}

	@Test
	public void theMainMenuItemOpensTheList() throws Exception {
		ActivityController<J2ABMIDletActivity> game = GamePlay.startGame();
		GamePlay.toMainMenu(game.get());
		// Four downs reach the fifth row of the main menu, which opens the list and finishes the
		// game.
		for (int i = 0; i < 4; i++) GamePlay.key(game.get(), KeyEvent.KEYCODE_DPAD_DOWN);
		GamePlay.key(game.get(), KeyEvent.KEYCODE_DPAD_CENTER);
		Intent intent = null;
		for (int i = 0; i < 100 && intent == null; i++) {
			run(20);
			intent = shadowOf(game.get()).getNextStartedActivity();
		}
		assertTrue(game.get().isFinishing());
		assertEquals(MoreGamesActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(5, Robolectric.buildActivity(MoreGamesActivity.class, intent).setup().get().getListAdapter().getCount());
		game.pause().stop().destroy();
	}

	/** A tab, or the main menu's icon, asks the catalogue in the background: the tap returns at once. */
	@Test
	public void aTabOrTheMenuIconWaitsForTheCatalogueWithoutHoldingTheScreen() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreGamesActivity.class)
				.putExtra("all_games", Core.getServerData(0, "studio"));
		MoreGamesActivity activity = Robolectric.buildActivity(MoreGamesActivity.class, intent).setup().get();
		CountDownLatch answer = holdTheCatalogue();
		long tap = System.currentTimeMillis();
		activity.findViewById(R.id.btn_premium).performClick();
		// Under a second shows that the click did not wait for the held answer, which can take up
		// to 3 s.
		assertTrue(System.currentTimeMillis() - tap < 1000);
		answer.countDown();
		assertEquals(2, answered(activity.getListView(), 2).getAdapter().getCount());

		ActivityController<J2ABMIDletActivity> game = GamePlay.startGame();
		GamePlay.toMainMenu(game.get());
		answer = holdTheCatalogue();
		tap = System.currentTimeMillis();
		// The finger down at (400, 410) on the main menu starts the request. The lift, after the
		// answer, lets the game leave for the list.
		GamePlay.finger(game.get(), MotionEvent.ACTION_DOWN, 400, 410);
		assertTrue(System.currentTimeMillis() - tap < 1000);
		answer.countDown();
		GamePlay.finger(game.get(), MotionEvent.ACTION_UP, 400, 410);
		for (int i = 0; i < 100 && !game.get().isFinishing(); i++) run(20);
		assertEquals(MoreGamesActivity.class.getName(), shadowOf(game.get()).getNextStartedActivity().getComponent().getClassName());
		game.pause().stop().destroy();
	}

	@Test
	public void startKeepsTheGameWhenTheCatalogueDoesNotAnswer() throws Exception {
		// With no server the splash's request fails, and it starts the game.
		catalogue.stop(0);
		catalogue = null;
		assertEquals(J2ABMIDletActivity.class.getName(), afterSplash().getComponent().getClassName());
	}

	@Test
	public void aTabThatIsNoNumberKeepsTheGame() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreGamesActivity.class)
				.putExtra("all_games", "{\"status\":\"true\",\"option\":\"\",\"response\":[]}");
		assertLeftForTheGame(Robolectric.buildActivity(MoreGamesActivity.class, intent).setup().get());
	}

	@Test
	public void anEmptyListKeepsTheGame() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreGamesActivity.class)
				.putExtra("all_games", "{\"status\":\"true\",\"option\":\"0\",\"response\":[]}");
		assertLeftForTheGame(Robolectric.buildActivity(MoreGamesActivity.class, intent).setup().get());
	}

	@Test
	public void leavingEmptiesBothPictureCaches() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreGamesActivity.class)
				.putExtra("all_games", Core.getServerData(0, "studio"));
		ActivityController<MoreGamesActivity> controller = Robolectric.buildActivity(MoreGamesActivity.class, intent).setup();
		ListView list = controller.get().getListView();
		RowListAdapter adapter = (RowListAdapter) list.getAdapter();
		// Loading all five pictures writes one file each to the disk cache.
		for (int i = 0; i < 5; i++) pictureOf(list, i);
		File files = new File(controller.get().getCacheDir(), "moregames");
		assertEquals(5, files.list().length);

		// Destroying the activity empties the directory and the loader's memory: a new view gets
		// default_icon instead of the picture.
		controller.pause().stop().destroy();
		assertEquals(0, files.list().length);
		ImageView picture = new ImageView(RuntimeEnvironment.getApplication());
		adapter.imageLoader.DisplayImage(adapter.getItem(0).pathImage, picture);
		assertEquals(R.drawable.default_icon, resourceOf(picture.getDrawable()));
	}
}
