// Stand-in for the Gude SMS billing SDK's callback (see README, "Stand-ins").
package com.gude;

public interface PayCallback {
	void paySuccess();

	void payFaild(String res);

	void payCancel();
}
