/*
 * Follows an instruction's belongId chain until it reaches one whose type is not 继承命令, checking at
 * most 21 links before failing.
 */
package com.garvoza.znjj_0_7.Control;

import com.rensatix.smarthome.dao.InstuctionDao;
import com.rensatix.smarthome.entity.Instruction;

public class InsControl {
	static InstuctionDao dao=new InstuctionDao();
	//沿继承链逐级查找，直到遇到非继承命令
		public Instruction getNomalTypeIns(Instruction ins){
			String insname = "";//命令名，用于报错提示
			try{
				Instruction current = dao.get(ins.getId());
				if(current != null){
					insname = current.getName();
				}
				int tryTimes = 0;
				// A missing instruction anywhere in the chain makes getType throw. That case and
				// the loop limit both become one RuntimeException naming the starting instruction.
				do{
					if(!current.getType().equals("继承命令")){
						return current;
					}
					current = dao.get(current.getBelongId());
				}while(++tryTimes<=20);
				throw new Exception();
			}catch(Exception e){
				throw new RuntimeException("未查询到继承命令["+insname+"]的绑定信息");
			}
		}
}
