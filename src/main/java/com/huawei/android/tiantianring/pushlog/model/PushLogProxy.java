/*
 * Stores PushLog rows in SQLite and uploads finished ones to the server. Queries go through list
 * and doListQuery. They build a select whose filter comes from a template entity plus an optional
 * caller predicate, then map the cursor columns to entities by position. uploadAllPushLog picks
 * the CLICKED and DELETED rows and posts them as XML, attaching the task id array to the request
 * as alpha data. On a successful response it deletes exactly those ids. isUploading stops a second
 * upload from starting while one is pending.
 */
package com.huawei.android.tiantianring.pushlog.model;

import android.database.Cursor;

import com.huawei.android.tiantianring.SystemConfig;
import com.huawei.android.tiantianring.pushlog.model.resp.UploadPushLogResp;
import com.huawei.softclient.common.global.CommonContext;
import com.huawei.softclient.common.proxy.DBProxy;
import com.huawei.softclient.common.request.SimpleXMLRequest;
import com.huawei.softclient.common.request.XMLHttpCallback;
import com.huawei.softclient.common.util.PhoneInfoUtils;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PushLogProxy extends DBProxy<PushLog>
{
    public static final String TAG = "PushLogProxy";

    private static final String UPLOAD_LOG_ACTION = "pushlog.do";

    private static final String UPLOAD_PUSH_LOGS_ALPHA_DATA_KEY = "upload_push_logs_alpha_data_key";

    /**
     * Set when an upload request is about to be built and cleared on the empty-list return and in
     * both callbacks, so a new upload can start only after the previous one has answered.
     */
    private boolean isUploading = false;

    /**
     * rowId is not declared here; it is SQLite's implicit rowid, which doListQuery selects as the
     * fifth column.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS PushLog(pushTaskId TEXT primary key,pushShowTime INTEGER,click INTEGER,clickTime INTEGER )";

    private static final String TABLE_NAME = "PushLog";

    private static final String PK_NAME = "pushTaskId";

    /**
     * The table is created when the proxy is constructed; IF NOT EXISTS makes repeated
     * construction harmless.
     */
    public PushLogProxy()
    {
        super(PushLogProxy.TAG);

        /**
         * 当PushLog表不存在的时候创建PushLog表
         */
        createTableIfNotExists();
    }

    @Override
    protected String getCreateTableSQL()
    {
        return SQL_CREATE_TABLE;
    }

    @Override
    protected String getTableName()
    {
        return TABLE_NAME;
    }

    @Override
    protected String getPKName()
    {
        return PK_NAME;
    }

    /**
     * 更新推送日志为删除状态
     */
    public void updateLogFromInitToDeleteState()
    {
        LogX.getInstance().i(TAG, "updateLogFromInitToDeleteState begin");

        PushLog whereLog = new PushLog();
        whereLog.setClick(PushLog.INIT);

        PushLog setLog = new PushLog();
        setLog.setClick(PushLog.DELETED);

        // The templates differ only in click, so every row with click INIT becomes DELETED; the
        // count is only logged.
        int updateCount = mDBFacade.update(setLog, whereLog);
        LogX.getInstance().i(TAG,
                "updateLogFromInitToDeleteState update rows:" + updateCount);
    }

    public void uploadAllPushLog()
    {
        LogX.getInstance().i(TAG, "uploadAllPushLog begin");

        // Returns before the flag is set, so being offline never blocks a later upload.
        if (!PhoneInfoUtils.isOnline())
        {
            LogX.getInstance().i(TAG, "uploadAllPushLog is not online");
            return;
        }

        // 如果在上传过程中，不给进行下一次上传操作
        if (isUploading)
        {
            LogX.getInstance().i(TAG, "uploadAllPushLog is uploading");
            return;
        }

        isUploading = true;

        // The two placeholders bind in order to DELETED and CLICKED; INIT rows stay local until a
        // click moves them to a final state.
        List<PushLog> list = list(null, "T1.click=? or T1.click=?",
                new String[] { String.valueOf(PushLog.DELETED),
                        String.valueOf(PushLog.CLICKED) });
        if (list == null || list.isEmpty())
        {
            // No request will run and no callback will clear the flag, so it is cleared here.
            isUploading = false;
            LogX.getInstance().i(TAG, "log list is empty");
            LogX.getInstance().i(TAG, "uploadAllPushLog end");

            return;
        }

        LogX.getInstance().i(TAG, "uploadAllPushLog log list size:" + list.size());

        StringBuffer sbPostData = new StringBuffer();
        List<String> pushTaskIdList = new ArrayList<String>();
        // Fills the XML body and the id list in the same order from the same rows.
        buildUploadPostDataAndTaskIdList(list, sbPostData, pushTaskIdList);

        SimpleXMLRequest request = new SimpleXMLRequest(
                SystemConfig.getEsgServerURL() + UPLOAD_LOG_ACTION);
        String postStr = sbPostData.toString();
        LogX.getInstance().i(TAG, "uploadAllPushLog postStr:" + postStr);

        // getBytes uses the platform default charset.
        request.setBody(postStr.getBytes());
        request.setRequestMethod(IHttpRequest.RequestMethod.POST);
        request.setRespClass(UploadPushLogResp.class);
        // Rows added while the request is in flight are not in this array, so the success path
        // deletes only the rows that were actually sent.
        request.putAlphaData(UPLOAD_PUSH_LOGS_ALPHA_DATA_KEY,
                pushTaskIdList.toArray(new String[0]));

        request.sendHttpRequest(new XMLHttpCallback() {
            @Override
            public void onError(IHttpRequest request, Exception e)
            {
                super.onError(request, e);
                LogX.getInstance().e(TAG, "upload push log error", e);
                isUploading = false;
            }

            @Override
            public void onResult(IHttpRequest favoriteRequest, IResponse result)
            {
                super.onResult(favoriteRequest, result);
                PushLogProxy.this.onUploadResp(getRespObj());
                // The flag is cleared after the response is handled, so the deletion finishes
                // before another upload can select rows.
                isUploading = false;
            }
        });

        LogX.getInstance().i(TAG, "uploadAllPushLog end");
    }

    /**
     * Produces a body of the form
     * <req><sid>…</sid><pushlog><pushtaskid>…</pushtaskid><pushshowtime>…</pushshowtime><click>…</click><clicktime>…</clicktime></pushlog>…</req>,
     * with one pushlog element per row, and adds each task id to pushTaskIdList.
     */
    private void buildUploadPostDataAndTaskIdList(List<PushLog> list,
            StringBuffer sbPostData, List<String> pushTaskIdList)
    {
        sbPostData.append("<req>");

        sbPostData.append("<sid>");
        sbPostData
                .append(PhoneInfoUtils.getImsiInfo(CommonContext.getInstance()
                        .getApplicationContext()));
        sbPostData.append("</sid>");

        for (int i = 0; i < list.size(); i++)
        {
            sbPostData.append("<pushlog>");

            sbPostData.append("<pushtaskid>");
            sbPostData.append(list.get(i).getPushTaskId());
            sbPostData.append("</pushtaskid>");

            sbPostData.append("<pushshowtime>");
            sbPostData.append(list.get(i).getPushShowTime());
            sbPostData.append("</pushshowtime>");

            sbPostData.append("<click>");
            sbPostData.append(list.get(i).getClick());
            sbPostData.append("</click>");

            sbPostData.append("<clicktime>");
            // Both null and 0 produce an empty clicktime element, so a row that was never clicked
            // sends no click time.
            if (list.get(i).getClickTime() != null
                    && list.get(i).getClickTime().longValue() != 0)
            {
                sbPostData.append(list.get(i).getClickTime());
            }
            sbPostData.append("</clicktime>");

            sbPostData.append("</pushlog>");

            pushTaskIdList.add(list.get(i).getPushTaskId());
        }

        sbPostData.append("</req>");
    }

    /**
     * When either code is nonzero, the rows stay in the table and are sent again by the next
     * upload.
     */
    private void onUploadResp(Object obj)
    {
        if (obj instanceof UploadPushLogResp)
        {
            UploadPushLogResp resp = (UploadPushLogResp) obj;
            if (resp.getErrcode() == 0 && resp.getResultcode() == 0)
            {
                handleUploadPushLogSucceed(resp);
                LogX.getInstance().i(TAG, "upload local push log success");
            }
            else
            {
                LogX.getInstance().e(TAG,
                        "upload push log failed errorcode:"
                                + resp.getErrcode());
            }
        }
    }

    private void handleUploadPushLogSucceed(UploadPushLogResp resp)
    {
        String[] pushTaskIds = (String[]) resp
                .getAlphaData(UPLOAD_PUSH_LOGS_ALPHA_DATA_KEY);
        LogX.getInstance().i(TAG,
                "need to remove local push logs:"
                        + Arrays.toString(pushTaskIds));
        // When fewer rows are deleted than were sent, it only warns; any row still present is
        // uploaded again next time.
        int delCount = mDBFacade.deleteByPks(PushLog.class, pushTaskIds);
        if (delCount == pushTaskIds.length)
        {
            LogX.getInstance().i(TAG, "clear local push log success");
        }
        else
        {
            LogX.getInstance().w(TAG,
                    "clear local push log partly success:" + delCount);
        }
    }

    @Override
    public int delete(PushLog paramsEntity)
    {
        return mDBFacade.delete(paramsEntity, PushLog.class);
    }

    /**
     * Returns 0 without touching the table, whatever the predicate.
     */
    @Override
    public int delete(PushLog paramsEntity, String predicate, String[] params)
    {
        return 0;
    }

    @Override
    public PushLog get(PushLog paramsEntity)
    {
        // When the template has a pushTaskId, the primary key allows at most one match; otherwise
        // the first row the query returns is taken.
        List<PushLog> list = list(paramsEntity);
        return list != null && !list.isEmpty() ? list.get(0) : null;
    }

    @Override
    public List<PushLog> list(PushLog paramsEntity, String predicate,
            String orderBy, String[] params)
    {
        // The getters read columns by index in the exact order of the select in doListQuery, so
        // changing one requires changing the other. When the query returns no rows, the result is
        // null rather than an empty list.
        Cursor cursor = doListQuery(paramsEntity, predicate, orderBy, params);
        List<PushLog> entityList = null;
        if (cursor.getCount() > 0)
        {
            entityList = new ArrayList<PushLog>();
            while (cursor.moveToNext())
            {
                PushLog entity = new PushLog();
                entity.setPushTaskId(cursor.getString(0));
                entity.setPushShowTime(cursor.getLong(1));
                entity.setClick(cursor.getInt(2));
                entity.setClickTime(cursor.getLong(3));
                entity.setRowId(cursor.getLong(4));
                entityList.add(entity);
            }
        }
        cursor.close();
        return entityList;
    }

    @Override
    public boolean update(PushLog paramsEntity)
    {
        // true when at least one row with this pushTaskId was updated.
        return mDBFacade.updateByPk(paramsEntity) > 0 ? true : false;
    }

    @Override
    public boolean update(PushLog paramsEntity, String predicate,
            String[] params)
    {
        // Returns false without touching the table, whatever the predicate.
        return false;
    }

    private Cursor doListQuery(PushLog paramsEntity, String predicate,
            String orderBy, String[] params)
    {
        // true once the SQL has a where clause, so later conditions must be joined with and.
        boolean needAppendAnd = false;
        StringBuffer sbSql = new StringBuffer(
                "select T1.pushTaskId,T1.pushShowTime,T1.click,T1.clickTime,T1.rowId from PushLog T1 ");

        List<String> sqlParamList = new ArrayList<String>();

        if (paramsEntity != null)
        {
            StringBuffer tempBuffer = new StringBuffer();
            tempBuffer.append("where ");
            // The filter follows a strict precedence of pushTaskId, then a positive rowId, then
            // the other fields. A template with pushTaskId t1 and click 2 yields only where
            // T1.pushTaskId=? with the parameter t1.
            if (paramsEntity.getPushTaskId() != null)
            {
                tempBuffer.append("T1.pushTaskId=?");
                sqlParamList.add(String.valueOf(paramsEntity.getPushTaskId()));
                needAppendAnd = true;
            }
            else
            {
                if (paramsEntity.getRowId() != null && paramsEntity.getRowId() > 0)
                {
                    tempBuffer.append("T1.rowId=?");
                    sqlParamList.add(String.valueOf(paramsEntity.getRowId()));
                    needAppendAnd = true;
                }
                else
                {
                    needAppendAnd = buildMemberEquationSQL(needAppendAnd,
                            paramsEntity, tempBuffer, sqlParamList);
                }
            }

            // tempBuffer always begins with where, so it is appended only when at least one
            // condition was added; an all-null template adds no filter and matches every row.
            if (needAppendAnd)
            {
                sbSql.append(tempBuffer.toString());
            }
        }

        // 外部条件处理
        appendWhereConditions(needAppendAnd, sbSql, predicate);
        // orderBy is appended after all conditions, whether or not a where clause exists.
        if (!StringUtils.isBlank(orderBy))
        {
            if (needAppendAnd)
            {
                sbSql.append(' ').append(orderBy);
            }
            else
            {
                sbSql.append(' ').append(orderBy);
            }
        }

        // Caller parameters go after the template's parameters, which matches the SQL, where the
        // predicate follows the template conditions.
        if (params != null && params.length > 0)
        {
            for (int i = 0; i < params.length; i++)
            {
                sqlParamList.add(params[i]);
            }
        }

        return mDBFacade.rawQuery(sbSql.toString(),
                sqlParamList.toArray(new String[0]));
    }

    /**
     * Starts a where clause or extends the existing one with and; doListQuery ignores the returned
     * flag.
     */
    private boolean appendWhereConditions(boolean needAppendAnd,
            StringBuffer sb, String predicate)
    {
        if (!StringUtils.isBlank(predicate))
        {
            if (needAppendAnd)
            {
                sb.append(" and ").append(predicate);
            }
            else
            {
                sb.append(" where ").append(predicate);
            }
            needAppendAnd = true;
        }
        return needAppendAnd;
    }

    /**
     * 生成构建成员相等条件的SQL。
     */
    private boolean buildMemberEquationSQL(boolean needAppendAnd,
            PushLog paramsEntity, StringBuffer sb, List<String> sqlParamList)
    {
        // Reached only when no condition has been added yet, so the first non-null field gets no
        // leading and. A template with only click 2 yields T1.click=? with the parameter 2.
        if (paramsEntity.getPushShowTime() != null)
        {
            sb.append("T1.pushShowTime=?");
            sqlParamList.add(String.valueOf(paramsEntity.getPushShowTime()));
            needAppendAnd = true;
        }
        if (paramsEntity.getClick() != null)
        {
            if (needAppendAnd)
            {
                sb.append(" and ");
            }
            sb.append("T1.click=?");
            sqlParamList.add(String.valueOf(paramsEntity.getClick()));
            needAppendAnd = true;
        }
        if (paramsEntity.getClickTime() != null)
        {
            if (needAppendAnd)
            {
                sb.append(" and ");
            }
            sb.append("T1.clickTime=?");
            sqlParamList.add(String.valueOf(paramsEntity.getClickTime()));
            needAppendAnd = true;
        }
        return needAppendAnd;
    }

    /**
     * Returns the same name passed to the superclass constructor, which the commands use with
     * retrieveProxy(PushLogProxy.TAG).
     */
    @Override
    public String getProxyName()
    {
        return TAG;
    }

}
