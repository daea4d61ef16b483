// Stand-in for the host services SDK's relation query result.
package com.tencent.ysdk.module.user;

import java.util.Vector;

public class UserRelationRet {
    public int ret = -1;
    public int flag = -1;
    public String msg = "";
    public int info_type;
    public Vector<PersonInfo> persons = new Vector<>();
}
