/*
 * Runs an IxredorEngine receive loop on its own thread. Each pass calls onRecvRun, then waits on
 * this Runnable's monitor while the static recvQueue is empty, so a notify on this same object, or
 * an interrupt, is needed to wake it. The loop continues while the static isRecving flag is true.
 */
package cn.ixredor.jsb.network;

import android.util.Log;

//收到的数据解析处理线程
public class RecvMsgParseThread implements Runnable {
    private static final String TAG = "RecvMsgParseThread";
    private IxredorEngine ixredorEngine = null;
    public RecvMsgParseThread(IxredorEngine ixredorEngine){
        this.ixredorEngine = ixredorEngine;
    }
    @Override
    public void run() {

        try{
        	Log.d(TAG, "run: ");
            // The flag is set before the loop starts. If other code clears IxredorEngine.isRecving,
            // the thread stops after its current pass.
            IxredorEngine.isRecving = true;
            while(IxredorEngine.isRecving ){  //接受队列消息并解析处理
                try{
                    ixredorEngine.onRecvRun();
                    synchronized(this) {
                    // A loop rather than a single check, so a wakeup that still finds the queue
                    // empty goes back to waiting.
                    while(IxredorEngine.recvQueue.size() == 0 ){	//为空时 暂停此执行序列
                        try {
                                wait();
                        }catch (InterruptedException e) {
                        	Log.e(TAG, "接收线程异常1--------");
                            e.printStackTrace();
                            // Restores the interrupt status and clears isRecving, so the break
                            // ends the inner wait and the outer loop then stops too.
                            Thread.currentThread().interrupt();
                            IxredorEngine.isRecving = false;
                            break;
                        }
                    }
                    }
                }catch(Exception e){
                	// Exceptions from onRecvRun are logged only; the loop starts its next pass as
                	// long as isRecving is still true.
                	Log.e(TAG, "接收线程异常2--------");
                		e.printStackTrace();
                }
            }
        }catch(Exception e ){
        	Log.e("IxredorEngine", "接收线程异常3--------");
			e.printStackTrace();
			System.out.println("aaaaaaaaaaaaaaaaa"+e.toString());
		}
        // Reached after the loop ends or an exception escapes it, so the flag reads false once
        // this thread is done.
        IxredorEngine.isRecving =false;
    }


}
