package consult;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import activity.AskActivity;
import activity.DescribeActivity;

import com.welrato.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import testutil.AppTest;

/** Shared steps of the consult tests. */
abstract class Consults extends AppTest {

	/** An expert named name whose data costs dataCharge (set as the expert would, through updatePerson and addMemberCharge). */
	static String expert(String name, String dataCharge) throws Exception {
		String id = member(name);
		post(SERVER + "Member/addMemberCharge", "memberId", id, "mesCharge", "0", "dataCharge", dataCharge, "audioCharge", "0",
				"videoCharge", "0");
		return id;
	}

	static String member(String name) throws Exception {
		String id = newMember("123456");
		post(SERVER + "Member/updatePerson", "memberId", id, "name", name);
		return id;
	}

	/** The expert's service page (DescribeActivity) → 留言/传资料 → AskActivity, once the prices have loaded. */
	static AskActivity ask(String expert) {
		Intent head = new Intent().putExtra("introContent", "十年经验").putExtra("introTitle", "法律咨询").putExtra("head", "")
				.putExtra("headIntro", "律师").putExtra("id", expert).putExtra("name1", "王律师").putExtra("targetId", expert)
				.putExtra("head2", "").putExtra("mesCharge", "0");
		DescribeActivity d = Robolectric.buildActivity(DescribeActivity.class, head).setup().get();
		d.findViewById(R.id.tv_get2).performClick();
		AskActivity a = Robolectric.buildActivity(AskActivity.class, next(d, AskActivity.class)).setup().get();
		waitFor(() -> a.dataCharge != null && !a.dataCharge.isEmpty());
		return a;
	}

	/** Types text into the open reply dialog (hf_item) and presses 回复. */
	static void reply(String text) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.et_txt)).setText(text);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The replies to message rid between the two members (getOneReplay), as a test's own call. */
	static String replies(String memberId, String targetId, String rid) throws Exception {
		return new JSONObject(post(SERVER + "Member/getOneReplay", "memberId", memberId, "targetId", targetId, "replayId", rid)).toString();
	}
}
