package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import activity.Order_Activity;

import com.bmob.pay.c.s;
import com.welrato.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import testutil.AppTest;

public class PayTest extends AppTest {

	@After
	public void unpaid() {
		s.setPaid(false);
		Order_Activity.ispay = false;
	}

	/** C2: Alipay / WeChat through util.Pay and the Bmob route answer unpaid; only when the payer paid is the order marked paid. */
	@Test
	public void payByAlipayOrWechatIsPaidOnlyWhenThePayerPaid() {
		Intent intent = new Intent().putExtra("name1", "专家").putExtra("headIntro", "").putExtra("tag", "5")
				.putExtra("time", "10").putExtra("head2", "");
		Activity order = Robolectric.buildActivity(Order_Activity.class, intent).setup().get();

		order.findViewById(R.id.ll_weixin).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("支付失败：未支付", ShadowToast.getTextOfLatestToast());
		assertFalse(Order_Activity.ispay);

		ShadowToast.reset();
		order.findViewById(R.id.ll_alipay).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertFalse(Order_Activity.ispay);

		s.setPaid(true);
		order.findViewById(R.id.ll_alipay).performClick();
		waitFor(() -> Order_Activity.ispay);
		assertTrue(Order_Activity.ispay);
	}
}
